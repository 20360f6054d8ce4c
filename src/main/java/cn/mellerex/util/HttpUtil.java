/*
 * Sends HTTP requests through Commons HttpClient 3 and returns either the status code or the
 * response body. The instance methods post form fields, raw bytes or a stream to the URL given at
 * construction, and they return only the status. The getPageContent methods run a GET or POST that
 * the caller built, and return the body as bytes or text, or null for any status other than 200.
 * The static getResource methods build their own POST, either multipart from name/value lists or
 * empty from a URL, and can reuse one shared client when bSaveClient is set. Each request releases
 * its connection in a finally block.
 */
package cn.mellerex.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class HttpUtil {
    /**
     * Target of every executeForward call. The no-argument constructor leaves it null, so those
     * calls need the other constructor.
     */
    private String url;

    /**
     * When true, getResource(String) takes the static httpClient, once one is stored, instead of building one, and
     * stores the client back after a 200 response.
     */
    public static boolean bSaveClient = false;


    /**
     * Client kept between getResource(String) calls. It is written only after a 200 response while
     * bSaveClient is true, and read back there on the next call.
     */
    public static HttpClient httpClient = null;

    public HttpUtil(){
    }

    /**
     * The one place where both HttpClient libraries are pointed at the servers through the JVM's
     * HTTP proxy setting (http.proxyHost / http.proxyPort), which java.net honours by itself.
     */
    private static HttpClient client() {
        HttpClient client = new HttpClient();
        if (System.getProperty("http.proxyHost") != null) {
            // Integer.getInteger falls back to 80 when http.proxyPort is unset or not a number, so
            // setting only http.proxyHost sends requests through port 80.
            client.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        }
        return client;
    }

    /**
     * Builds an HttpClient 4 client whose route planner asks the JVM's default ProxySelector for
     * each request's proxy, so it follows the same system proxy settings as java.net.
     */
    public static DefaultHttpClient newClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }

    public HttpUtil(String url){
        this.url = url;
    }

    /**
     * Posts one form field to url and returns the HTTP status without reading the body. Any
     * failure is rethrown as an IOException with neither message nor cause.
     */
    public int executeForward(String key, String value) throws HttpException, IOException {
        HttpClient httpClient = null;
        PostMethod postMethod = null;
        try {
            httpClient = client();
            postMethod = new PostMethod(url);
            postMethod.setParameter(key, value);
            int iStatus = httpClient.executeMethod(postMethod);
            return iStatus;
        } catch (Exception e) {
            throw new IOException();
        } finally {
            // Runs after both a return and an exception, so the connection is released in either
            // case.
            postMethod.releaseConnection();
        }
    }

    /**
     * Copies the map into a NameValuePair array in the map's iteration order, then posts it as a
     * form body. An empty map posts an empty form.
     */
    public int executeForwad(Map<String, String> params) throws HttpException, IOException {
        NameValuePair[] nameValue = new NameValuePair[params.size()];
        Iterator<String> iter = params.keySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            String key = iter.next();
            nameValue[i] = new NameValuePair(key, params.get(key));
            i++;
        }
        return executeForward(nameValue);
    }

    public int executeForward(NameValuePair[] nameValue) throws HttpException, IOException {
        HttpClient httpClient = null;
        PostMethod postMethod = null;
        try {
            httpClient = client();
            postMethod = new PostMethod(url);
            // The pairs become a URL-encoded form body, in array order.
            postMethod.setRequestBody(nameValue);
            int iStatus = httpClient.executeMethod(postMethod);
            return iStatus;
        } catch (Exception e) {
            throw new IOException();
        } finally {
            postMethod.releaseConnection();
        }
    }

    /**
     * Sends the bytes unchanged as the request body, with no content type set here. As in the
     * other overloads, only the status code comes back.
     */
    public int executeForward(byte[] data) throws HttpException, IOException {
        HttpClient httpClient = null;
        PostMethod postMethod = null;
        try {
            httpClient = client();
            postMethod = new PostMethod(url);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            InputStreamRequestEntity requestIn = new InputStreamRequestEntity(byteIn);
            postMethod.setRequestEntity(requestIn);
            int iStatus = httpClient.executeMethod(postMethod);
            return iStatus;
        } catch (Exception e) {
            throw new IOException();
        } finally {
            postMethod.releaseConnection();
        }
    }

    public int executeForward(String data) throws HttpException, IOException {
        // getBytes() uses the platform default charset, so non-ASCII text is encoded in whatever
        // that default is.
        return executeForward(data.getBytes());
    }

    /**
     * The stream is read during executeMethod and is not closed here, so the caller still has to
     * close it.
     */
    public int executeForward(InputStream inputStream) throws HttpException, IOException {
        HttpClient httpClient = null;
        PostMethod postMethod = null;
        try {
            httpClient = client();
            postMethod = new PostMethod(url);
            InputStreamRequestEntity requestIn = new InputStreamRequestEntity(inputStream);
            postMethod.setRequestEntity(requestIn);
            int iStatus = httpClient.executeMethod(postMethod);
            return iStatus;
        } catch (Exception e) {
            throw new IOException();
        } finally {
            postMethod.releaseConnection();
        }
    }

    public String getPageContentForGet(HttpClient httpClient, GetMethod menthod, String charSet) throws IOException {
        // DefaultHttpMethodRetryHandler retries recoverable I/O failures of this method (three
        // times by default) before the exception reaches the catch clauses.
        menthod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        try {
            if (httpClient.executeMethod(menthod) != HttpStatus.SC_OK) {
                return null;
            }
            byte[] response = menthod.getResponseBody();
            // A null or blank charSet falls back to UTF-8. For example, "  " trims to length 0, so
            // the body is decoded as UTF-8.
            String str = new String(response, charSet == null || charSet.trim().length() <= 0 ? "UTF-8" : charSet);
            return str;
        } catch (HttpException e) {
            throw new HttpException(e.getMessage());
        } catch (IOException e) {
            throw new IOException();
        } finally {
            menthod.releaseConnection();
        }
    }

    /**
     * Works like the GET variant but sets no retry handler. With no HttpException clause, a
     * protocol error also comes out as a bare IOException.
     */
    public String getPageContentForPost(HttpClient httpClient, PostMethod menthod, String charSet) throws HttpException, IOException {
        try {
            if (httpClient.executeMethod(menthod) != HttpStatus.SC_OK) {
                return null;
            }
            byte[] response = menthod.getResponseBody();
            String str = new String(response, charSet == null || charSet.trim().length() <= 0 ? "UTF-8" : charSet);
            return str;
        } catch (IOException e) {
            throw new IOException();
        } finally {
            menthod.releaseConnection();
        }
    }

    /**
     * Returns the body undecoded, with the same retry handler and the same null result for a
     * non-200 status as the text GET.
     */
    public byte[] getPageContentForGet(HttpClient httpClient, GetMethod menthod) throws IOException {
        menthod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        try {
            if (httpClient.executeMethod(menthod) != HttpStatus.SC_OK) {
                return null;
            }
            byte[] response = menthod.getResponseBody();
            return response;
        } catch (HttpException e) {
            throw new HttpException(e.getMessage());
        } catch (IOException e) {
            throw new IOException();
        } finally {
            menthod.releaseConnection();
        }
    }

    /**
     * Returns the body undecoded. It sets no retry handler, and a non-200 status gives null.
     */
    public byte[] getPageContentForPost(HttpClient httpClient, PostMethod menthod) throws HttpException, IOException {
        try {
            if (httpClient.executeMethod(menthod) != HttpStatus.SC_OK) {
                return null;
            }
            byte[] response = menthod.getResponseBody();
            return response;
        } catch (IOException e) {
            throw new IOException();
        } finally {
            menthod.releaseConnection();
        }
    }

    public static String getResource(PostMethod post, List<NameValuePair> stringParts, List<NameValuePair> fileParts, String code) throws Exception {
        byte[] content = getResource(post, stringParts, fileParts);
        // A null body, from a non-200 status, stays null instead of being decoded.
        return content != null ? new String(content, code) : null;
    }

    /**
     * Builds one multipart body on the given POST, with text parts before file parts. It runs the
     * POST on a fresh client and returns the raw body, or null for a non-200 status.
     */
    public static byte[] getResource(PostMethod post, List<NameValuePair> stringParts, List<NameValuePair> fileParts) throws Exception {
        try {
            List<Part> partList = new ArrayList<Part>();
            if (stringParts != null && stringParts.size() > 0) {
                for (NameValuePair nameValuePair : stringParts) {
                    // Each text field is sent as a UTF-8 StringPart.
                    partList.add(new StringPart(nameValuePair.getName(), nameValuePair.getValue(), "utf-8"));
                }
            }
            if (fileParts != null && fileParts.size() > 0) {
                for (NameValuePair namevaluepair : fileParts) {
                    // The pair's value is taken as a file path. FilePart checks the file when it
                    // is built, so a missing file fails here, before any request is sent.
                    partList.add(new FilePart(namevaluepair.getName(), new File(namevaluepair.getValue())));
                }
            }
            Part[] parts = new Part[partList.size()];
            partList.toArray(parts);
            post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        } catch (Exception e) {
        	System.out.println(" ===================file not found exception:  " + e);
            throw e;
        }
        HttpClient httpClient = client();
        // The 5000 ms limit applies only to opening the connection. No read timeout is set here.
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
        try {
            if (httpClient.executeMethod(post) != HttpStatus.SC_OK) {
                return null;
            }
            return post.getResponseBody();
        } catch (HttpException e) {
        	System.out.println(" ===================http exception:  " + e);
            throw e;
        } catch (IOException e) {
        	System.out.println(" ===================io exception:  " + e);
            throw e;
        } finally {
            post.releaseConnection();
        }
    }

    /**
     * Sends an empty POST to aUrl and returns the body of a 200 response. Other statuses give
     * null, and I/O errors are printed before null is returned.
     */
    public static byte[] getResource(String aUrl) {
        String url = aUrl;
        PostMethod post = new PostMethod(url);

        HttpClient httpClient = null;
        // The stored client is reused only while bSaveClient is true and one has been stored.
        // Otherwise a new client is built.
        if (bSaveClient && HttpUtil.httpClient != null) {
            httpClient = HttpUtil.httpClient;
        } else {
            httpClient = client();

            // Set only on a newly built client. A reused client keeps the parameters it already
            // has.
            httpClient.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
        }

        try {
            if (httpClient.executeMethod(post) == HttpStatus.SC_OK) {
                if (bSaveClient) {
                    // Only a client that produced a 200 response is stored for later calls.
                    HttpUtil.httpClient = httpClient;
                }

                return post.getResponseBody();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            post.releaseConnection();
        }
        return null;
    }



    /**
     * Returns the decoded body, or an empty string instead of null when the request fails or the
     * charset name is unknown.
     */
    public static String getResource(String aUrl, String code) {
        byte[] content = getResource(aUrl);
        String result = "";
        try {
            if (content != null) {
                result = new String(content, code);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
