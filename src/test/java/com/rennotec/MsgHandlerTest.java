/*
 * Checks how MsgHandler reads reply text: the text is set straight on its msg field, each handle
 * method is called, and the test inspects the returned lists, flags or codes together with the
 * singletons the method writes to. Malformed text and failed statuses must yield null, false or
 * -1. List pages must fill their totals and typed elements, and repeated calls on one handler must
 * agree.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennotec.connect.MsgHandler;
import com.rennotec.hostorytrackers.HistoryTrackerData;
import com.rennotec.login.LogInfo;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjParameters;
import com.rennotec.parameter.UserParameters;

import java.util.ArrayList;

import org.junit.Test;

/** The rules the replies are read by. */
public class MsgHandlerTest {
	/**
	 * A new handler is made for every text, so no parsed state carries over between cases.
	 */
	static MsgHandler handler(String text) {
		MsgHandler h = new MsgHandler();
		h.msg = text;
		return h;
	}

	@Test
	public void malformedTextGivesNothingAndKeepsTheTextAsTheMessage() {
		MsgHandler h = handler("<html>Service Unavailable</html>");
		assertFalse(h.handleLogMsg());
		// Text that cannot be parsed becomes the login message unchanged.
		assertEquals("<html>Service Unavailable</html>", LogInfo.getInstance().msg);
		assertNull(h.handleObjectListMsg());
		assertNull(h.handleHoldListMsg());
		assertNull(h.handleLatestLocationM());
		assertNull(h.handleHistoryTrackerMsg());
		assertNull(h.handleObjInfo());
		assertEquals(-1, h.handleGetDefense());
		assertFalse(h.handleAlarm());
	}

	@Test
	public void failedStatusGivesNothingAndTheServiceMessage() {
		// A status of 0 gives no result even though a list is present, and Msg becomes the login
		// message.
		MsgHandler h = handler("{\"status\":0,\"Msg\":\"LoginKey invalid\",\"List\":[{\"ObjectID\":1}]}");
		assertFalse(h.handleLogMsg());
		assertEquals("LoginKey invalid", LogInfo.getInstance().msg);
		assertNull(h.handleAlarmListMsg());
		assertFalse(h.handleSetDefense());
	}

	@Test
	public void plateLoginKeepsTheKeyAndTheVehicle() {
		assertTrue(handler("{\"status\":1,\"LoginKey\":\"k1\",\"Msg\":\"粤B12345\",\"HoldID\":0,\"ObjectID\":101}").handleLogMsg());
		assertEquals("k1", LogInfo.getInstance().loginKey);
		assertEquals(101, LatestObjParameters.getInstance().objectID);
	}

	@Test
	public void pagesCarryTheTotalAndExactElementTypes() {
		// A blank Lat stays blank, a null Speed becomes "0", and the absent alarm field becomes an
		// empty string.
		String page = "{\"status\":1,\"TotalCount\":7,\"List\":[{\"ObjectID\":5,\"ObjectName\":\"A\",\"Lat\":\"\",\"Speed\":null}]}";
		ArrayList<ObjectData> objects = handler(page).handleObjectListMsg();
		assertEquals(7, ObjParameters.getInstance().maxCount);
		assertEquals(ObjectData.class, objects.get(0).getClass());
		assertEquals("5", objects.get(0).mObjectID);
		assertEquals("", objects.get(0).mLat);
		assertEquals("0", objects.get(0).mSpeed);
		assertEquals("", objects.get(0).misAlarm);
		handler(page).handleAlarmListMsg();
		assertEquals(7, AlarmParameters.getInstance().maxCount);
		ArrayList<LatestObjectData> latest = handler(page).handleLatestObjListMsg();
		assertEquals(LatestObjectData.class, latest.get(0).getClass());
		// Without TotalCount, the count is taken from the page size: one element gives 1.
		handler("{\"status\":1,\"List\":[{\"HoldID\":3,\"Name\":\"x\"}]}").handleHoldListMsg();
		assertEquals("without a total the page size counts", 1, UserParameters.getInstance().maxUserCount);
	}

	@Test
	public void emptyListsStayEmptyButAnEmptyTrackIsNull() {
		// Empty lists come back as empty lists, but an empty track or object-info reply gives
		// null.
		String empty = "{\"status\":1,\"TotalCount\":0,\"List\":[]}";
		assertEquals(0, handler(empty).handleObjectListMsg().size());
		assertEquals(0, handler(empty).handleLatestLocationM().size());
		assertNull(handler(empty).handleHistoryTrackerMsg());
		assertNull(handler(empty).handleObjInfo());
	}

	@Test
	public void handlingTheSameTextTwiceGivesTheSameResult() {
		// The same handler is called twice on one text to show that a call does not consume what
		// it reads.
		MsgHandler h = handler("{\"status\":1,\"List\":[{\"ObjectID\":9,\"Lat\":\"22.5\",\"Lon\":\"114.0\",\"Reversal\":\"90\"}]}");
		ArrayList<HistoryTrackerData> first = h.handleHistoryTrackerMsg();
		ArrayList<HistoryTrackerData> second = h.handleHistoryTrackerMsg();
		assertEquals(1, first.size());
		assertEquals(1, second.size());
		assertEquals("90", second.get(0).Reversal);
		assertEquals(h.handleObjInfo().size(), h.handleObjInfo().size());
	}
}
