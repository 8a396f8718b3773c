/*
 * Static helpers shared by the rest of the package: asset image loading, manifest lookups, HTTP
 * form posts and file downloads, SharedPreferences records and app launching. Both HTTP helpers
 * configure the client the same way, with 20 s timeouts, followed redirects and a fixed proxy
 * whenever the mobile network type is a WAP one, and both rethrow failures unchecked. Download
 * state for a package is kept as one ampersand-joined string in the "downloadcache" preferences:
 * saveDownloadRecord writes it, markDownloadOk appends a marker and clearDownloadCache strips it
 * again.
 */
package com.ixdavio;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class CommonUtils {
	/**
	 * Nothing in this class changes it, so logDebug prints only if it is set elsewhere.
	 */
	private static boolean debugEnabled=false;

	public static int dipToPx(Context context, float dipValue)
	{
		float f = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dip at density 1.5
		// gives (int)15.5 = 15.
		return (int)(0.5F + dipValue * f);
	}

	public static Drawable loadAssetDrawable(Context context, final String imageName) {
		Drawable drawable = null;
		InputStream stream = null;
		try {
			// Images are read from the "dankeimg/" asset folder; any failure is printed and null
			// is returned, and the stream is always closed.
			stream = context.getAssets().open("dankeimg/" +imageName);
			drawable = Drawable.createFromStream(stream, "src");
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	public static Class findReceiverClass(Context context,Class superClass){
		Class receiverClass=null;
		String packageName=context.getApplicationInfo().packageName;
		try {
			// Scans only this app's own manifest receivers and returns the first whose class
			// extends or implements superClass, or null; entries that cannot be loaded are
			// skipped.
			ActivityInfo info[]=context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_RECEIVERS).receivers;
			for (int i = 0; info != null && i < info.length; i++) {
				String receiverName=info[i].name;
				try {
					Class clazz=Class.forName(receiverName);
					if (superClass.isAssignableFrom(clazz)) {
						receiverClass=clazz;
						break;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return receiverClass;
	}

	public static Class findActivityClass(Context context,Class superClass){
		Class returnClass=null;
		String packageName=context.getApplicationInfo().packageName;
		try {
			// Same scan as findReceiverClass but over declared activities.
			ActivityInfo activities[]=((context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES)).activities); 
				for (int i = 0; activities != null && i < activities.length; i++) {
					String activityName=activities[i].name;
					try {
						Class clazz=Class.forName(activityName);
						if (superClass.isAssignableFrom(clazz)){
							returnClass=clazz;
							break;
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnClass;
	}
	public static Class findServiceClass(Context context,Class superClass){
		String packageName=context.getApplicationInfo().packageName;
		Class returnClass=null;
		try {
			// Same scan as findReceiverClass but over declared services.
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_SERVICES);
			ServiceInfo services[]=packageInfo.services;
			if (services!=null) {
				for (int i = 0; i < services.length; i++) {
					String serviceName=services[i].name;
					try {
						Class clazz=Class.forName(serviceName);
						if (superClass.isAssignableFrom(clazz)) {
						   returnClass=clazz;	
						   break;
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnClass;
	}

	public static String postForm(Context context,String actionUrl,String requstData){
		String result="";
		DefaultHttpClient httpClient = null;
		HttpParams httpParameters=null;
		// Posts requstData as a UTF-8 form and returns the response body, or "" for any status
		// other than 200.
		HttpPost httpActionUrl = new HttpPost(actionUrl);
		try {
			httpParameters = new BasicHttpParams();  
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			HttpClientParams.setRedirecting(httpParameters, true);
			// Sets a null user agent on the request parameters.
			HttpProtocolParams.setUserAgent(httpParameters, null);
			if (isProxyNetwork(context)) {
				HttpHost proxy=new HttpHost("10.0.0.172",80);
				httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient = new DefaultHttpClient(httpParameters);
			// The body is built from the "a=1&b=2" style string, so values are encoded by the form
			// entity and must not be pre-encoded.
			List<NameValuePair> nameValuePairs=parseParams(requstData);
			httpActionUrl.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response=httpClient.execute(httpActionUrl);
			int staus=response.getStatusLine().getStatusCode(); 
			if (staus==HttpStatus.SC_OK) {
				InputStream inputStream=response.getEntity().getContent();
				BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream,HTTP.UTF_8),10240);
				StringBuilder stringBuilder=new StringBuilder();
				String str;
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// string.
				while ((str=bufferedReader.readLine())!=null) {
					stringBuilder.append(str);
				}
				result=stringBuilder.toString();
			}
		} catch (Exception e) {
			// Checked exceptions such as IOException leave this method unwrapped, even though none
			// is declared.
			throw rethrowUnchecked(e);
		}finally{
			// Aborting in finally releases the connection whether or not the body was read.
			httpActionUrl.abort();
		}
		return result;
	}

	/**
	 * Splits on "&" and then on the first "=", e.g. "a=1&b=&c=NULL&d&e=x=y" gives a=1, b="",
	 * e="x=y"; c is dropped because its value is "null" in any case, d because it has no "=". A
	 * null input returns null, not an empty list.
	 */
	private static List<NameValuePair> parseParams(String paramString){
		List<NameValuePair> params=null;
		if (paramString==null) {
			params=null;
		}else {
			params=new ArrayList<NameValuePair>();
			String data[]=paramString.split("&");
			for (int i = 0; i < data.length; i++) {
				if (data[i]!=null&&data[i].length()>0) {
					if (data[i].indexOf("=")!=-1) {
						String name_value_pair[]=data[i].split("=", 2);
						if(name_value_pair.length==2&&!("null".equals(name_value_pair[1].toLowerCase()))){
							params.add(new BasicNameValuePair(name_value_pair[0], name_value_pair[1]));
						}
					}
				}
			}
		}
		return params;
	}

	public static String getVersionInfo(Context context, String packageName) {
		String versionInfo = "";
		try {
			PackageInfo packaageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (null != packaageInfo) {
				// Formatted as "versionCode,versionName", e.g. "12,1.2.0"; an uninstalled package
				// gives "".
				versionInfo = packaageInfo.versionCode + "," + packaageInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}

	public static String getAppId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("appidxml", Context.MODE_PRIVATE);
		// Returns "" until saveAppId has stored a value.
		return sharedPreferences.getString("appid", "");
	}

	public static void saveAppId(String appId, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("appidxml", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("appid", appId);
		editor.commit();
	}

	public static boolean isPackageInstalled(Context context,String pkgName){
		 boolean status=false; 
		 try { 
			// An uninstalled package throws NameNotFoundException, which is silently turned into
			// false.
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(pkgName, 0); 
			if( packageInfo==null){ 
		    } 
			else{ 
		        status=true; 
		    }
		} catch (NameNotFoundException e) {
		} 
		return status; 
	}

	public static void markInstalled(String fileName ,Context context) {
		// Flags are keyed by file name, not package name; wasInstalled reads the same
		// "InstallpkgSh" store and defaults to false.
		SharedPreferences sharedPreferences = context.getSharedPreferences("InstallpkgSh", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(fileName, true);
		edit.commit();
	}

	public static boolean wasInstalled(String fileName,Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("InstallpkgSh", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(fileName, false);
	}

	public static void downloadFile(Context context, String url,File localFile){
		HttpParams httpParameters = null;
		DefaultHttpClient httpClient=null;
		InputStream inputStream = null;
		OutputStream outputStream=null;
		// Uses the same client settings as postForm; a non-200 response writes nothing and opens
		// no output file.
		HttpGet httpGet=new HttpGet(url);
		try {
			httpParameters = new BasicHttpParams();  
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			HttpClientParams.setRedirecting(httpParameters, true);
			HttpProtocolParams.setUserAgent(httpParameters, null);
			if (isProxyNetwork(context)) {
				HttpHost proxy=new HttpHost("10.0.0.172",80);
				httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response=httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
				HttpEntity httpEntity=response.getEntity();
				try {
					inputStream=new BufferedInputStream(httpEntity.getContent(),8192);
					outputStream=new BufferedOutputStream(new FileOutputStream(localFile),8192);
					byte [] byteBuffer=new byte[8192];
					int length=0;
					// read returns -1 at the end of the stream, which ends the copy in 8 KB
					// chunks.
					while ((length=inputStream.read(byteBuffer))>0) {
						outputStream.write(byteBuffer,0,length);
					}
				} catch (Throwable t) {
					if (inputStream!=null) {
						inputStream.close();
					}
					if (outputStream!=null) {
						outputStream.close();
					}
					throw t;
				}
				inputStream.close();
				// Closing the buffered output flushes its last chunk, so the file is complete only
				// after this line.
				outputStream.close();
			}
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		}finally {
			httpGet.abort();
		}
	}

	public static List getUserPackages(Context context){  
		PackageManager packageManager=context.getPackageManager();  
		List<PackageInfo> packageInfos=new ArrayList<PackageInfo>();  
		List<PackageInfo>  ret=new ArrayList<PackageInfo>();  
		try{  
			packageInfos=packageManager.getInstalledPackages(0);  
			for(int i=0;i<packageInfos.size();i++){   
				PackageInfo packageInfo=packageInfos.get(i);   
				// Keeps packages without the system flag, i.e. apps installed by the user; the
				// result is converted to a list of package name strings.
				if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)<=0){
					ret.add(packageInfo);
				}  
			}
			
		}catch(Exception e){  
			e.printStackTrace();
		}
		return toPackageNames(ret);
	}

	private static List toPackageNames(List packageInfos){
		List<String> packageNames=new ArrayList<String>();

		try {
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo=(PackageInfo) packageInfos.get(i);
				packageNames.add(packageInfo.applicationInfo.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageNames;
	}

	public static void saveDownloadRecord(AdInfo message, Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("downloadcache", Context.MODE_PRIVATE);   
		
		String ps = "ps=" + message.getFileToken() + "&";
		String flag = "flag=" + message.getTag() + "&";
		Editor edit = sharedPreferences.edit();
		edit.putString(message.getPkg(), ps + flag);
		edit.commit();
	}

	/**
	 * Despite the parameter name, callers pass the key used by saveDownloadRecord, the package
	 * name; a missing key gives "".
	 */
	public static String getDownloadRecord(String token, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("downloadcache", Context.MODE_PRIVATE);   
		 return sharedPreferences.getString(token, "");
	}

	public static void clearDownloadCache(String token, Context context){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("downloadcache", Context.MODE_PRIVATE);
		 String str = sharedPreferences.getString(token, "");
		 logDebug("", "ClearAdcacheDownloadOK = " + str);
		 // Removes everything after the last "&", e.g. "ps=t&flag=f&download=ok" becomes
		 // "ps=t&flag=f&". The value is written back even when unchanged, so a missing key is
		 // stored as "".
		 if (str.contains("download")) {
		 int lastIndexOf = str.lastIndexOf("&");
		 str = str.substring(0, lastIndexOf + 1);
		 logDebug("", "clean str = " + str);
		 }
		 Editor edit = sharedPreferences.edit();
		 edit.putString(token, str);
		 edit.commit();
	}

	public static void markDownloadOk(String token,Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("downloadcache", Context.MODE_PRIVATE);   
		String str = sharedPreferences.getString(token, "");
		StringBuilder stringBuilder = new StringBuilder(str);
		// Appends "download=ok" to whatever is stored, e.g. "ps=t&flag=f&" becomes
		// "ps=t&flag=f&download=ok"; with no record it is stored alone.
		stringBuilder.append("download=ok");
		Editor edit = sharedPreferences.edit();
		edit.putString(token, stringBuilder.toString());
		edit.commit();
	}


	private static String getNetworkType(Context context) {
		String netType = "";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connMgr
			.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connected mobile network yields its extra info string (or "" when that is null); a
			// connected Wi-Fi network overrides this with "wifi"; neither gives "".
			if ((netInfo == null)
			|| (netInfo.getState() != NetworkInfo.State.CONNECTED)) {
				netType = "";
			}else {
				netType = netInfo.getExtraInfo() == null ? "" : netInfo.getExtraInfo();
			}
			if ((wifiNetInfo != null)
			&& (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
				netType = "wifi";
			}
			} catch (Exception exception) {
			exception.printStackTrace();
		}
		return netType;
	}

	// WAP access points are reached through the carrier gateway proxy
	private static boolean isProxyNetwork(Context context) {
		String netType = getNetworkType(context);
		
		// compareTo is case-sensitive, so only these exact lower-case names route through the
		// proxy.
		if ((netType.compareTo("cmwap") == 0) || (netType.compareTo("3gwap") == 0)
		|| (netType.compareTo("uniwap") == 0)) {
			return true;
		}
		return false;
	}

	public static void logDebug(String tag, String message) {
		if (debugEnabled) {
		Log.i(tag, message);
		}
	}

	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network at all counts as unavailable.
		return info != null ? (info.isAvailable() && info.isConnected()) : false;  
	}

	public static boolean isBlank(String str) {
		// The literal "null" counts as blank, but only in that exact lower case and without
		// surrounding spaces.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean hasPermission(Context context,String permission){
		return context.getPackageManager().checkPermission(permission,context.getPackageName())==PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Counts CJK ideographs and A-Z as width 2 and everything else as 1, then cuts and appends
	 * "..". With maxLength 5, "ABcdef" gives "ABc.." (widths 2, 4, 5, then the limit is hit). A
	 * CJK character that would start at width maxLength-1 is dropped, while an upper-case letter
	 * there is kept and exceeds the limit by one. Input that fits gets no "..".
	 */
	public static String truncate(String input,Integer maxLength){
		StringBuffer bufs = new StringBuffer();
		Integer l = 0; 			
		for (int i = 0; i < input.length(); i++) { 
			String tmp = input.substring(i, i + 1);
			boolean chinese=tmp.matches("[\u4e00-\u9fa5]");
			boolean charEnglish=tmp.matches("[A-Z]");
			if(l==maxLength){
				bufs.append("..");
				break;
			}else if(l==maxLength-1&&chinese){
				bufs.append("..");
				break;
			}
			if (chinese||charEnglish) { // 中文和大写字母按两个宽度计算
				l += 2;
			} else {
				l += 1;
			}
			bufs.append(tmp);
			if(l>maxLength){
				bufs.append("..");
				break;
			}
		}
		return bufs.toString(); 
	}

	public static void openUrl(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			// With no app able to open the URL, nothing happens and no error reaches the caller.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static void launchApp(Context context,String packageName){
		try {
			PackageManager packageManager = context.getPackageManager();
			// A package with no launcher activity yields null, and then nothing is started.
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

		public static boolean createShortcut(Context context,String packgeName){
			boolean status=false;
			String title="unknown";
			String activityName=null;
			int activityResIcon=0;
			PackageManager packageManager=context.getPackageManager();
			// Finds the first launcher activity of the package to get its label, class name and
			// icon resource; with no match nothing is sent and false is returned.
			Intent mainIntent=new Intent(Intent.ACTION_MAIN, null);   
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);	
			List<ResolveInfo> unsortedApps=packageManager.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
			for (int i = 0; i < unsortedApps.size(); i++) {
				ResolveInfo info=unsortedApps.get(i);
				String packageName=info.activityInfo.packageName;
				if (packageName.equals(packgeName)) {
					title=info.loadLabel(packageManager).toString();
					activityName=info.activityInfo.name;
					activityResIcon=info.activityInfo.applicationInfo.icon;
					break;
				}
			}
			
			if (activityName!=null) {
				Intent shourcutIntent=new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				shourcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,title);      
    			// Asks the launcher not to add a second shortcut with the same name.
    			shourcutIntent.putExtra("duplicate", false); 
    			ComponentName comp = new ComponentName(packgeName, activityName);
    			shourcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
    			Context otherAppContext=null;
    			if (context.getPackageName().equals(packgeName)) {
    				otherAppContext=context;
				}else {
					try {
						// The target app's own context is needed because the icon resource id
						// belongs to that package; if it cannot be created the shortcut is sent
						// without an icon.
						otherAppContext=context.createPackageContext(packgeName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
						} catch (NameNotFoundException e1) {
					    e1.printStackTrace();
					}
				}
    			if (otherAppContext!=null) {
    				shourcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(otherAppContext, activityResIcon));
				}
				context.sendBroadcast(shourcutIntent);
				// true only means the broadcast was sent, not that a launcher added the shortcut.
				status=true;
			}
			return status;
		}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// At the call sites T is inferred as RuntimeException, and the cast is erased at runtime,
		// so the original throwable propagates unchanged. The return type only lets callers write
		// "throw"; the method never returns.
		throw (T) thrown;
	}
	}
