/*
 * Holds connection and account details for a channel as public mutable fields. The two private
 * constructors fill different field sets: one sets token and extra, the other sets nickname,
 * avatar and a start and end time.
 */
package unnamed;

public final class ChannelInfo
{
	public ChannelInfo()
	{}
	
	private ChannelInfo(String host, int port,
			String user, String password,
			String token, String extra)
	{
		// Each non-null string argument is copied into a new String. A null argument leaves that
		// field at its default null.
		if(host != null)
			this.host = new String(host);
		
		this.port = port;
		
		if(user != null)
			this.user = new String(user);
		
		if(password != null)
			this.password = new String(password);
		
		if(token != null)
			this.token = new String(token);
		if(extra != null)
			this.extra = new String(extra);
	}
	
	private ChannelInfo(String host, int port,
			String user, String password,
			String nickname, String avatar,
			long startTime, long endTime)
	{
		if(host != null)
			this.host = new String(host);
		
		this.port = port;
		
		if(user != null)
			this.user = new String(user);
		
		if(password != null)
			this.password = new String(password);
		
		if(nickname != null)
			this.nickname = new String(nickname);
		if(avatar != null)
			this.avatar = new String(avatar);
		
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public String id;
	public String title;
	public String host;
	public int port;
	public String user;
	public String password;
	public String token;
	public String extra;
	public String nickname;
	public String avatar;
	
	public long startTime;
	public long endTime;
}
