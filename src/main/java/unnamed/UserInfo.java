/*
 * Holds user info fields. Equality and hash depend only on account, so entries with the same
 * account are equal whatever their nick or remark, and a HashSet keeps one of them. enabled starts
 * true.
 */
package unnamed;

/**
 * 获取用户信息返回结果。
 */
public final class UserInfo
{
	public String  account;
	public String  remark;
	public String  nick;
	public String  rank;
	public String  ads;
	public boolean enabled;
	
	public UserInfo()
	{
		enabled = true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserInfo other = (UserInfo) obj;
		// Two null accounts compare equal.
		if (account == null)
		{
			if (other.account != null)
				return false;
		}
		else if (!account.equals(other.account))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null account gives 31 * 1 + 0 = 31.
		result = prime * result + ((account == null) ? 0 : account.hashCode());
		return result;
	}

	
}
