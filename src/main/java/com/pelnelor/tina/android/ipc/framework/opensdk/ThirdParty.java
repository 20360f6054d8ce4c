package com.pelnelor.tina.android.ipc.framework.opensdk;

/**
 * Strings by which a third-party app reaches the vote and consult-result features of the host.
 */
public interface ThirdParty {

	String getVoteAction();

	/** scheme://authority of the vote data. */
	String getVoteData();

	String getVotePermission();

	String getConsultResultAction();

	String getConsultResultScheme();

	String getConsultResultAuthority();

	String getConsultResultPermission();
}
