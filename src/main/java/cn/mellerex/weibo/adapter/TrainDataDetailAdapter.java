/*
 * Binds a list of TrainData entries to rows that each show a number, a file name and one action
 * button, whose label and click behavior depend on the file. Image URLs get a view button that
 * opens PicScanActivity. Other files show open if their original file name is in
 * downloadedFileList, stop while HttpDownloadUtils reports an active download, and download
 * otherwise. Viewing an image or starting a download fires a background POST that bumps the server
 * download count. A first download of an id also posts a status message, with the ids already seen
 * kept as a JSON array in SharedPreferencesUtil.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.HttpDownloadThread;
import cn.mellerex.util.HttpDownloadUtils;
import cn.mellerex.util.OnHttpDownloadFinishListener;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.PicScanActivity;
import cn.mellerex.weibo.bean.TrainData;
import cn.mellerex.weibo.util.WeiboUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class TrainDataDetailAdapter extends BaseAdapter 
{
	private Context context;
	private Handler handler;
	private List<TrainData> trainDataList;
	/**
	 * Holds original file names, not display names; getView compares it against
	 * TrainData.getOriFileName to decide whether a file can be opened locally.
	 */
	private List<String> downloadedFileList;
	
	/**
	 * Page counter for callers doing paged loading; getView never reads it. It starts at 1, and
	 * nextPage pre-increments, so its first call returns 2.
	 */
	private int page = 1;
	
	public TrainDataDetailAdapter(Context context,Handler handler,
			List<TrainData> trainDataList,List<String> downloadedFileList)
	{
		this.context = context;
		this.handler = handler;
		this.trainDataList = trainDataList;
		this.downloadedFileList = downloadedFileList;
	}
	
	@Override
	public int getCount() 
	{
		return trainDataList.size();
	}

	@Override
	public TrainData getItem(int position) 
	{
		return trainDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final TrainData trainData = getItem(position);
		
		final ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder tag, so every branch below must reset both the
		// button text and its listener, or a reused row would keep the previous file's action.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_data_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.vNum = (TextView)convertView.findViewById(R.id.tv_num);
			viewHolder.vName = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.vDownload = (Button)convertView.findViewById(R.id.btn_download);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The number shown is one-based, so position 0 displays "1.".
		viewHolder.vNum.setText(new StringBuilder().append(position + 1).append(".").toString());
		viewHolder.vName.setText(trainData.getFileName());
		
		// Lowercased so that "A.JPG" and "a.jpg" both take the image branch.
		String trainDataUrl = trainData.getFileUrl().toLowerCase();
		
		if(	trainDataUrl.endsWith("jpg") || 
			trainDataUrl.endsWith("gif") || 
			trainDataUrl.endsWith("png") || 
			trainDataUrl.endsWith("jpeg"))
		{
			viewHolder.vDownload.setText("查看");
			viewHolder.vDownload.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// PicScanActivity receives a one-element list with index 0, so only this image
					// is shown.
					List<String> urlList = new ArrayList<String>();
					urlList.add(trainData.getFileUrl());
					
					Intent i = new Intent(context, PicScanActivity.class);
					i.putExtra("url_list", (ArrayList<String>)urlList);
					i.putExtra("index", 0);
					
					context.startActivity(i);
					
					// Viewing an image counts as a download on the server, just like starting a
					// real download.
					addDownloadCount(trainData);
				}
			});
		}
		else
		{
			if(downloadedFileList.contains(trainData.getOriFileName()))
			{
				viewHolder.vDownload.setText("打开");
				viewHolder.vDownload.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						// The local path is the download directory plus the original file name,
						// the same name that was matched in downloadedFileList.
						File file = new File(WeiboUtil.getDownloadPath(context)+trainData.getOriFileName());
						
						openFile(file);
					}
				});
			}
			else if(HttpDownloadUtils.isDownloading(trainData))
			{
				// 正在下载
				viewHolder.vDownload.setText("停止");
				viewHolder.vDownload.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						HttpDownloadThread httpDownloadThread = HttpDownloadUtils.getHttpDownloadThread(trainData);
						
						// The thread may already have ended and been removed, so a null result
						// just falls through to the refresh.
						if(httpDownloadThread != null)
						{
							httpDownloadThread.setCancelled(true);
						}
						
						// Re-running getView lets the button switch away from stop once
						// isDownloading no longer reports this entry.
						notifyDataSetChanged();
					}
				});
			}
			else
			{
				// 没有下载
				viewHolder.vDownload.setText("下载");
				viewHolder.vDownload.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{						
						WeiboUtil.downloadTrainData(context, trainData, new OnHttpDownloadFinishListener() 
						{
							@Override
							public void onFinish(int newCode)
							{
								// When the download finishes, the owner's handler receives empty
								// message 7312; newCode is not passed on.
								handler.sendEmptyMessage(7312);
							}
						});
						
						addDownloadCount(trainData);
						
						// isDownloaded also records the id, so the status post is sent only the
						// first time this id enters the stored set.
						if(!isDownloaded(trainData))
						{
							postWeiboNew(trainData);
						}
						
						notifyDataSetChanged();
					}
				});
			}
		}
		
		return convertView;
	}
	
	
	static class ViewHolder
	{
		TextView vNum;
		
		TextView vName;
		
		Button vDownload;
	}
	
	
	
	
	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}
	
	public int nextPage()
	{
		return ++page;
	}
	
	public void resetPage()
	{
		page = 1;
	}
	
	public List<TrainData> getTrainDataList()
	{
		return trainDataList;
	}

	/**
	 * Setters only swap the reference; getCount and getView read the field directly, so callers
	 * must call notifyDataSetChanged afterwards.
	 */
	public void setTrainDataList(List<TrainData> trainDataList)
	{
		this.trainDataList = trainDataList;
	}
	
	public List<String> getDownloadedFileList() 
	{
		return downloadedFileList;
	}

	public void setDownloadedFileList(List<String> downloadedFileList) 
	{
		this.downloadedFileList = downloadedFileList;
	}
	
	
	
	private void openFile(File f)
	{
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		
		String type = getMIMEType(f);
		
		intent.setDataAndType(Uri.fromFile(f), type);
		context.startActivity(intent);
	}
	
	private String getMIMEType(File f) 
	{
		String type = "";
		String fileName = f.getName().toLowerCase();
		// mpeg and mp4 fall under audio here as well.
		if (fileName.endsWith("mp3") || fileName.endsWith("aac") || fileName.endsWith("aac") || fileName.endsWith("amr") || fileName.endsWith("mpeg") || fileName.endsWith("mp4")) 
		{
			type = "audio";
		} 
		else if (fileName.endsWith("jpg") || fileName.endsWith("gif") || fileName.endsWith("png") || fileName.endsWith("jpeg"))
		{
			type = "image";
		} 
		else 
		{
			type = "*";
		}
		type += "/*";
		return type;
	}
	
	
	private void addDownloadCount(final TrainData trainData)
	{
		// The request runs on its own thread because Android forbids network calls on the main
		// thread. The response is ignored, and failures are only printed, with no retry.
		Thread addCountThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					SharedPreferencesUtil sp = new SharedPreferencesUtil(context);					
					
					String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/downloads_plus_one";
					HttpPost httpRequest = new HttpPost(url);
					List <NameValuePair> params = new ArrayList<NameValuePair>();
				    // The token is read from preferences and defaults to an empty string if it is
				    // missing.
				    params.add(new BasicNameValuePair("token", sp.getString("token", "")));
				    params.add(new BasicNameValuePair("file_id", trainData.getId()+""));
				    
				    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
				    HttpClient httpClient = HttpUtil.newClient(); 
				    httpClient.execute(httpRequest); 
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		addCountThread.start();
	}
	
	
	
	/**
	 * Sends a multipart form that announces the download; all fields are fixed apart from the
	 * token and the file name. It runs on a separate thread, and the response body is only printed
	 * to stdout.
	 */
	public void postWeiboNew(final TrainData trainData)
	{
		Thread postWeiboThread = new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				try 
				{
					SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
					
					
					Charset CHAR_SET = Charset.forName("UTF-8");
					HttpClient httpClient = HttpUtil.newClient();
					String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/upload";
					HttpPost httpPost = new HttpPost(url);
					MultipartEntity entity = new MultipartEntity();
					
					entity.addPart("token", new StringBody(sp.getString("token", ""), CHAR_SET));
					
					String content = "我下载了 " + trainData.getFileName() + " 快来看看吧!";
					
					entity.addPart("content", new StringBody(content, CHAR_SET));
					entity.addPart("sort_type", new StringBody(2+"", CHAR_SET));
					entity.addPart("sort_id", new StringBody("19", CHAR_SET));
					entity.addPart("wb_message_source", new StringBody("1", CHAR_SET));
					entity.addPart("hardware_source", new StringBody("1", CHAR_SET));
					
					
					httpPost.setEntity(entity);
					
					// 接受返回信息
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					
					System.out.println(result);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		postWeiboThread.start();
	}
	
	
	
	/**
	 * Check-and-record: returns true if the id is already in the stored set, and otherwise adds
	 * it, saves the set and returns false. For example, with "[3,5]" stored, id 5 returns true
	 * without writing, while id 7 returns false and saves 3, 5 and 7 (in HashSet order).
	 */
	private boolean isDownloaded(TrainData trainData)
	{
		boolean isDownloaded = false;
		
		try
		{
			SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
			
			String downladedTag = "train_data_downloaded";
			
			HashSet<Integer> downladedHashSet = new HashSet<Integer>();
			
			
			String downladedTrainDataJson = sp.getString(downladedTag, "");
			// An empty string means nothing has been stored yet, so the set stays empty and any id
			// counts as new.
			if(!"".equals(downladedTrainDataJson))
			{
				JSONArray jsonArray = new JSONArray(downladedTrainDataJson);
				
				for(int i=0;i<jsonArray.length();i++)
				{
					downladedHashSet.add(jsonArray.getInt(i));
				}
			}
			
			
			if(downladedHashSet.contains(trainData.getId()))
			{
				isDownloaded = true;
			}
			else
			{
				downladedHashSet.add(trainData.getId());
				
				JSONArray jsonArray = new JSONArray();
				for(int item : downladedHashSet)
				{
					jsonArray.put(item);
				}
				
				sp.setString(downladedTag, jsonArray.toString());
			}
		}
		catch (Exception e)
		{
			// A parse or storage error leaves the result false, so the caller treats the id as
			// new.
			e.printStackTrace();
		}
		
		return isDownloaded;
	}
}
