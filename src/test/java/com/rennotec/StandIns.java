package com.rennotec;

import com.rennotec.login.LogInfo;
import com.rennotec.setting.Servers;
import com.rennotec.setting.ServersManager;

import java.io.File;

import standin.TrackingService;

/** The tracking-service stand-in, served on a free port and chosen in the app's server list. */
public final class StandIns {
	private StandIns() {
	}

	public static TrackingService tracking() throws Exception {
		return new TrackingService(new File(TrackingService.DATA_FILE)).start(0);
	}

	/** Adds the service to the saved servers and makes it the current one. */
	public static void choose(TrackingService service) throws Exception {
		Servers server = new Servers();
		server.serverName = "stand-in";
		server.serverAdd = "127.0.0.1:" + service.port();
		final ServersManager manager = new ServersManager(AppRun.context());
		manager.addServer(server);
		AppRun.await(() -> manager.getServers().size() > 0 && manager.getServers().toString().contains("stand-in"));
		manager.setCurServer("stand-in");
	}

	/** The latest positions of the vehicles, as the lists hand them to the map screens. */
	@SuppressWarnings("unchecked")
	public static java.util.ArrayList<Object> latest(String ids) throws Exception {
		final Object[] got = new Object[1];
		com.rennotec.connect.ConnectModule module = new com.rennotec.connect.ConnectModule(new com.rennotec.connect.ConnectModule.DataArraial() {
			public void onDataArrial(Object obj) {
				got[0] = obj;
			}

			public void dataArrialFail() {
			}

			public void isCancelSuc(boolean isCancel) {
			}

			public void isCanRequest() {
			}
		}, AppRun.context());
		com.rennotec.parameter.LatestLocationMParameters.getInstance().objsID = ids;
		module.getLatestLocationM();
		AppRun.await(() -> got[0] != null);
		return (java.util.ArrayList<Object>) got[0];
	}

	/** Logs in the way the login screen does, without the screen. */
	public static boolean login(String name, String pwd, boolean plate) {
		com.rennotec.login.User.getInstance().UserName = name;
		com.rennotec.login.User.getInstance().UserPwd = pwd;
		new com.rennotec.login.UserBak(AppRun.context()).writeIsCarLoginFile(plate);
		boolean ok = new com.rennotec.connect.ConnectModule(AppRun.context()).LoginServer();
		return ok && LogInfo.getInstance().loginKey != null;
	}
}
