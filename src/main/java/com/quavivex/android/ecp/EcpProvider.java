/*
 * Declares the SQLite database behind a content provider. customsTable names it ecp.db at version
 * 2 and adds one descriptor per table or view to the config, each built from that same config. The
 * groups cover contacts and batches, instant messages, weights, call details, user and app
 * records, cloud contact copies, system data, joined views and a public-system preference table.
 * upgrade reports success without touching the database, and getAuthority fixes the provider's
 * authority string.
 */
package com.quavivex.android.ecp;

import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProvider;
import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;

import unnamed.AppTable;
import unnamed.BatchContactTable;
import unnamed.BatchLogTable;
import unnamed.BatchTable;
import unnamed.CloudContactTable;
import unnamed.CloudContactViewTable;
import unnamed.CloudDataTable;
import unnamed.CloudGroupsTable;
import unnamed.ClusterGroupTable;
import unnamed.ClusterTable;
import unnamed.CommonInfoTable;
import unnamed.ConfigTable;
import unnamed.ContactPhoneViewTable;
import unnamed.ContactPhotoViewTable;
import unnamed.ContactTable;
import unnamed.DataTable;
import unnamed.EcpOrCloudToLocalTable;
import unnamed.EcpCallDetailTable;
import unnamed.EcpGroupForCloudTable;
import unnamed.FuseMessageViewTable;
import unnamed.FuseUnreadViewTable;
import unnamed.GroupsContactDetailViewTable;
import unnamed.GroupsTable;
import unnamed.LocalViewTable;
import unnamed.LocalCalllogEcpTable;
import unnamed.LocalContactEcpViewTable;
import unnamed.LogoTable;
import unnamed.MimetypeTable;
import unnamed.MessageAttachmentTable;
import unnamed.MessageHistoryTable;
import unnamed.MessageHistoryViewTable;
import unnamed.MessageRichmediaTable;
import unnamed.NewRosterTable;
import unnamed.NoRosterInfoTable;
import unnamed.PhoneNameViewTable;
import unnamed.PubSysPreferedTable;
import unnamed.RosterViewTable;
import unnamed.SystemTable;
import unnamed.SystemTmpTable;
import unnamed.UserTable;
import unnamed.WeiboUserTable;
import unnamed.WeightDetailTable;
import unnamed.WeightTable;

public class EcpProvider extends BaseProvider {
	
	@Override
	protected boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion, BaseProviderConfig config) {
		return true;
	}

	@Override
	protected void customsTable(BaseProviderConfig config) {
		// Both values are set before any table is registered, so each descriptor is built from a
		// config that already carries the file name and version.
		config.DB_NAME = "ecp.db";
		// upgrade above returns true whatever oldVersion and newVersion are, so changing this
		// number does not by itself run any schema change in this class.
		config.DB_VERSION = 2;
		//table
		config.onNewTable(new ConfigTable(config));
		// Each descriptor receives the same config instance that it is then added to.
		config.onNewTable(new MimetypeTable(config));
		config.onNewTable(new ContactTable(config));
		config.onNewTable(new DataTable(config));
		config.onNewTable(new GroupsTable(config));
		config.onNewTable(new ClusterTable(config));
		config.onNewTable(new ClusterGroupTable(config));
		config.onNewTable(new BatchTable(config));
		config.onNewTable(new BatchContactTable(config));
		config.onNewTable(new BatchLogTable(config));
		
		//im
		config.onNewTable(new MessageAttachmentTable(config));
		// The three message tables are grouped here, and the message history view further down is
		// registered only after them.
		config.onNewTable(new MessageRichmediaTable(config));
		config.onNewTable(new MessageHistoryTable(config));

		// weight
		config.onNewTable(new WeightTable(config));
		// The weight table and its detail table are registered next to each other.
		config.onNewTable(new WeightDetailTable(config));

		//CallDetail
		config.onNewTable(new  EcpCallDetailTable(config));

		
		//User
		config.onNewTable(new UserTable(config));
		//app
		config.onNewTable(new AppTable(config));
		//WeiboUser
		config.onNewTable(new WeiboUserTable(config));
		//common_info
		config.onNewTable(new CommonInfoTable(config));
		//no_roster_info
		config.onNewTable(new NoRosterInfoTable(config));
		//new roster
		config.onNewTable(new NewRosterTable(config));
		
		// From here on, the cloud contact, data and group tables sit beside their local and ECP
		// counterparts. CloudContactViewTable is the one view kept in this block rather than with
		// the views below.
		config.onNewTable(new LogoTable(config));
		config.onNewTable(new LocalCalllogEcpTable(config));
		config.onNewTable(new EcpOrCloudToLocalTable(config));
		config.onNewTable(new CloudContactTable(config));
		config.onNewTable(new CloudDataTable(config));
		config.onNewTable(new CloudGroupsTable(config));
		config.onNewTable(new CloudContactViewTable(config));
		config.onNewTable(new EcpGroupForCloudTable(config));
		config.onNewTable(new SystemTable(config));
		config.onNewTable(new SystemTmpTable(config));
		
		//view
		config.onNewTable(new ContactPhoneViewTable(config));
		// Views start here, and each is added after every plain table in this method except the
		// final preference table.
		config.onNewTable(new ContactPhotoViewTable(config));
		config.onNewTable(new RosterViewTable(config));
		config.onNewTable(new LocalViewTable(config));
		config.onNewTable(new PhoneNameViewTable(config));
		config.onNewTable(new GroupsContactDetailViewTable(config));
		config.onNewTable(new MessageHistoryViewTable(config));
		config.onNewTable(new FuseUnreadViewTable(config));
		config.onNewTable(new FuseMessageViewTable(config));
		config.onNewTable(new LocalContactEcpViewTable(config));
		
		//pubsys
		config.onNewTable(new PubSysPreferedTable(config));
	}

	@Override
	public String getAuthority() {
		// The authority is a fixed literal, not derived from the package name. It must equal the
		// android:authorities entry declared for this provider and the authority in any content
		// URI that clients build.
		return "com.quavivex.android.ecptest.PROVIDER_AUTHORITY";
	}

	@Override
	public boolean onCreate() {
		// Returns the base class result unchanged; no extra setup happens here.
		return super.onCreate();
	}
}
