/*
 * Wraps DBManager to list, add and delete server records. It also tracks the current server
 * through the name in the User singleton, which it saves with UserBak. getCurServer looks that
 * name up in the stored list.
 */
package com.rennotec.setting;

import android.content.Context;
import android.text.TextUtils;

import com.rennotec.db.DBManager;
import com.rennotec.login.User;
import com.rennotec.login.UserBak;

import java.util.ArrayList;

public class ServersManager {
	Context context;
	DBManager manager;
	public ServersManager(Context context) {
		this.context = context;
		manager = new DBManager(context);
	}
	/**
	 * 记录当前服务器信息
	 * @param serverName
	 */
	public void setCurServer(String serverName) {
		// The field is set before the write so that the saved file holds the new name.
		User.getInstance().serverName = serverName;
		
		UserBak bak = new UserBak(context);
		bak.writeUserInfoToFile();
	}
	
	public Servers getCurServer() {
		ArrayList<Servers> servers = getServers();
		
		// Returns the entry whose trimmed name matches User's trimmed serverName. If none matches
		// or that name is empty, it returns the first entry, and it returns null only when no
		// servers are stored.
		if (servers.size() != 0) {
			for (Servers server : servers) {
				if (!TextUtils.isEmpty(User.getInstance().serverName)) {
					if (User.getInstance().serverName.trim().equals(server.serverName.trim())) {
						System.out.println("当前服务器:" + server.toString());
						return server;
					}
				}
			}
			return servers.get(0);
		}
		return null;
	}
	
	public ArrayList<Servers> getServers() {
		ArrayList<Servers> servers = new ArrayList<Servers>();
		// A NullPointerException from DBManager is swallowed, so callers always get a list, which
		// may be empty.
		try {
			servers.addAll(manager.selALlServerInfo());
		} catch (NullPointerException e) {
			System.out.println("manager.selALlServerInfo()空指针异常");
		}
		
		return servers;
	}
	/**
	 * 添加多个服务器
	 * @param mservers
	 */
	public void addServers(ArrayList<Servers> mservers) {
		// Inserts entries one at a time in list order.
		for (Servers servers : mservers) {
			manager.insert(servers);
		}
	}
	public void addServer(Servers servers) {
		manager.insert(servers);
	}
	
	public void delServer(Servers servers) {
		manager.delete(servers);
	}
	
	
}
