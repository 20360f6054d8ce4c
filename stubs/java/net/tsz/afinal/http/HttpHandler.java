// Stand-in for the afinal library (net.tsz.afinal): handle of a running download.
package net.tsz.afinal.http;

/** Stops its download; no callback follows stop(). */
public class HttpHandler {

	volatile boolean stopped;

	public void stop() {
		stopped = true;
	}
}
