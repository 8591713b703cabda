/*
 * Static helpers with no shared state. sendMail reports from a thread of its own, and the size
 * helpers read the given context's display metrics. correctGeopoint builds on GpsCorrect.wgsToGcj,
 * and the two bitmap helpers decode a drawable and return a new bitmap for map markers.
 */
package com.rennotec.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.rennotec.constant.Constants;
import com.rennotec.exception.PassAuthenticator;

import java.util.Locale;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Shared helpers: error mail, unit and screen sizes, locale, coordinate correction and marker
 * bitmaps.
 */
public class Tools {
	/** SMTP host and addresses of the error reports. */
	public static final String MAIL_HOST = "smtp.mail.example";
	public static final String MAIL_FROM = "sender@mail.example";
	public static final String MAIL_TO = "errors@mail.example";

	/** Tells the network receiver that a service request is about to be made. */
	public static void send(Context context) {
		// sendBroadcast returns at once, so the caller's request goes ahead whether or not the
		// receiver finds a network.
		context.sendBroadcast(new Intent(Constants.BROADCASTACTION));
	}

	/** Mails an error report on its own thread; a failure is only logged. */
	public static void sendMail(final String text) {
		// Android forbids network I/O on the main thread, so each call starts a new thread, and
		// the caller never learns whether the mail went out.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Properties props = new Properties();
					props.put("mail.smtp.host", MAIL_HOST);
					props.put("mail.smtp.auth", "true");
					// Connecting and reading each give up after 5000 ms, so a dead host ends the
					// thread instead of holding it.
					props.put("mail.smtp.connectiontimeout", "5000");
					props.put("mail.smtp.timeout", "5000");
					// With mail.smtp.auth on, the session asks the PassAuthenticator for the login
					// when sending.
					Session session = Session.getInstance(props, new PassAuthenticator());
					MimeMessage message = new MimeMessage(session);
					message.setFrom(new InternetAddress(MAIL_FROM));
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(MAIL_TO));
					message.setSubject("error report", "UTF-8");
					// String.valueOf turns a null text into the word "null".
					message.setText(String.valueOf(text), "UTF-8");
					Transport.send(message);
				} catch (MessagingException e) {
					Log.w("Tools", "sendMail: " + e);
				}
			}
		}).start();
	}

	public static float dip2px(Context context, float dpValue) {
		// No rounding: 12 dp at density 2.0 gives 24.0 px, and at 1.5 gives 18.0.
		return dpValue * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isLanChinese() {
		// Only the language part counts, so zh_CN and zh_TW both give true.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Hands the number to the phone's dialer. */
	public static void diaPhoneNumber(Context context, String number) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Needed when context is not an Activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	/** A GPS (WGS-84) point as Baidu's map shows it (BD-09). */
	public static com.baidu.mapapi.model.LatLng correctGeopoint(com.baidu.mapapi.model.LatLng point) {
		double[] gcj = GpsCorrect.wgsToGcj(point.latitude, point.longitude);
		double x = gcj[1], y = gcj[0];
		// Treats the GCJ longitude and latitude as x and y, and nudges the polar radius and angle
		// by small sine and cosine terms.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		// Goes back to latitude/longitude and adds fixed offsets of 0.006 and 0.0065. Points
		// outside GpsCorrect's rectangle skip the GCJ step but still get this shift.
		return new com.baidu.mapapi.model.LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** The drawable turned by the vehicle's heading. */
	public static Bitmap rotateBitmap(int resId, int degrees, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// createBitmap sizes the result to the rotated bounds, so a 40×40 icon turned 45° comes
		// back about 57×57.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The drawable with the vehicle's name under it. */
	public static Bitmap getBitMap(Context context, int resId, String name) {
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(dip2px(context, 12));
		int textWidth = (int) Math.ceil(paint.measureText(name));
		int textHeight = (int) Math.ceil(paint.getFontSpacing());
		// Wide enough for the wider of icon and label, and tall enough for both. A 40 px icon with
		// a 60 px label gives a 60 px wide bitmap, with the icon drawn from x = 10.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getWidth(), textWidth), icon.getHeight() + textHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(icon, (bitmap.getWidth() - icon.getWidth()) / 2f, 0, null);
		// ascent is negative, so subtracting it puts the text's top right at the icon's bottom
		// edge.
		canvas.drawText(name, (bitmap.getWidth() - textWidth) / 2f, icon.getHeight() - paint.ascent(), paint);
		return bitmap;
	}

	/** Whether the point is on the part of the map the screen shows. */
	public static boolean isInGoogleMapView(GoogleMap map, com.google.android.gms.maps.model.LatLng point, Context context) {
		Point p = map.getProjection().toScreenLocation(point);
		DisplayMetrics dm = metrics(context);
		// Edges count as inside, and the bounds are the full pixel size of the display.
		return p.x >= 0 && p.y >= 0 && p.x <= dm.widthPixels && p.y <= dm.heightPixels;
	}
}
