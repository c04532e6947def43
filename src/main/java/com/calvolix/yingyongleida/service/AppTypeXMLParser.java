/*
 * Turns UTF-8 XML responses into app beans in two steps. First, getStringArray (through
 * initParser) flattens the text of every <string> element into one ordered list. Then each reader
 * cuts that list into fixed-size records: 3 strings per AppRank, 11 per Application and 10 per
 * SearchApp. getApplicationByString is shared by three readers and carries the half-built record
 * from one index to the next. getMyCollectSetByPull runs its own pull loop so it can tell the two
 * <array> sections apart.
 */
package com.calvolix.yingyongleida.service;

import android.util.Log;

import com.calvolix.yingyongleida.bean.AppRank;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.bean.ApplicationSet;
import com.calvolix.yingyongleida.bean.MyCollectClassify;
import com.calvolix.yingyongleida.bean.MyCollectSet;
import com.calvolix.yingyongleida.bean.SearchApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppTypeXMLParser{
	
	/**
	 * Strings are grouped as id, name, English name, and an AppRank is added only when its third
	 * string arrives, so 7 strings give 2 ranks and the 7th is dropped. An unreadable stream
	 * raises XmlPullParserException instead of returning null.
	 */
	public static List<AppRank> dictParserByPull(InputStream is)
			throws XmlPullParserException, IOException {

		List<AppRank> dicts = new ArrayList<AppRank>();

		AppRank dict = null;

		List<String> arr = getStringArray(is);
		if (arr == null) {
			throw new XmlPullParserException("unreadable dictionary");
		}
		for (int i = 0; i < arr.size(); i++) {
			
			 if (i % 3 == 0) {
				 dict = new AppRank();
				 dict.setId(arr.get(i));
			 } else if (i % 3 == 1) {
				 dict.setName(arr.get(i));
			 } else {
				 dict.setEnname(arr.get(i));
				 dicts.add(dict);
			 }
			 
		}
		return dicts;
	}
	
	/**
	 * All strings but the last are Applications of 11 strings each, and the last is the update
	 * time. The set is returned as soon as that last index is reached: 23 strings give two apps
	 * from indexes 0-21 and the time from 22. With no strings the set comes back with neither apps
	 * nor time set. If the strings can't be read, arr is null, the size call throws and null is
	 * returned.
	 */
	public static ApplicationSet appParserByPull(InputStream is){
		try {
			ApplicationSet appSet = new ApplicationSet();
			List<String> arr = getStringArray(is);
			List<Application> apps = new ArrayList<Application>();
			Application application = null;
			for (int i = 0; i < arr.size(); i++) {
				// The last string holds the update time
				if (i == arr.size()-1) {
					appSet.setUpdateTime(arr.get(i));
					appSet.setApps(apps);
					Log.d("AppTypeXML",appSet.toString());
					return appSet;
				}
				
				application = getApplicationByString(arr, apps, application, i);
			}
			return appSet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	// Each application is described by 11 consecutive strings
	private static Application getApplicationByString(List<String> arr,
			List<Application> apps, Application application, int i) {
		Log.d("getApplicationByString", "apps:"+arr.size() + arr.get(i));
		// The half-built Application is passed in and handed back so the caller can carry it
		// across indexes. It joins apps only at position 10, so a trailing group shorter than 11
		// is never added, and callers must start counting at index 0.
		if (i % 11 == 0) {
			application = new Application();
			application.setName(arr.get(i));
		} else if (i % 11 == 1) {
			Log.d("getApplicationByString", arr.get(i) + "-----");
			application.setIcon(arr.get(i));
		} else if (i % 11 == 2) {
			application.setUrl(arr.get(i));
		} else if (i % 11 == 3) {
			application.setPay(arr.get(i));
		} else if (i % 11 == 4) {
			application.setSt1(arr.get(i));
		} else if (i % 11 == 5) {
			application.setSt2(arr.get(i));
		} else if (i % 11 == 6) {
			application.setSt3(arr.get(i));
		} else if (i % 11 == 7) {
			application.setAid(arr.get(i));
		} else if (i % 11 == 8) {
			application.setAcate(arr.get(i));
		} else if (i % 11 == 9) {
			application.setApay(arr.get(i));
		} else if (i % 11 == 10) {
			application.setDetailsUrl(arr.get(i));
			apps.add(application);
		}
		return application;
	}
	

	/**
	 * Collects the text of every <string> element in document order, however deeply it is nested,
	 * and closes the stream once the end is reached. Any exception, including one caused by a null
	 * stream, gives null rather than a partial list. nextText leaves the parser on the element's
	 * end tag, so the following next() continues after it.
	 */
	private static List<String> getStringArray(InputStream is) {

		List<String> arr = new ArrayList<String>();

		try {
			XmlPullParser xpp = initParser(is);

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:

					if ("string".equalsIgnoreCase(xpp.getName())) {

						arr.add(xpp.nextText());
					}

					break;
				default:
					break;

				}

				eventType = xpp.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return arr;
	}

	private static XmlPullParser initParser(InputStream is)
			throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(is, "UTF-8");
		return xpp;
	}

	/**
	 * Strings inside the first <array> are applications of 11 strings each, and strings inside the
	 * second are classify name/id pairs. Strings outside those two arrays are ignored. After a
	 * parse error, whatever was already collected is still built into the set; a null stream (a
	 * failed request) gives an empty set.
	 */
	public static MyCollectSet getMyCollectSetByPull(InputStream is) {
		MyCollectSet myCollectSet;
		List<String> appStrs = new ArrayList<String>();
		List<String> classifyStrs = new ArrayList<String>();
		Log.d("getMyCollectSetByPull", String.valueOf(is));
		try{
			// Counts the arrays seen: the first holds applications, the second classifies
			int flag = 0;
			XmlPullParser xpp = initParser(is);

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("string".equalsIgnoreCase(xpp.getName()) ) {
						if (flag == 1) {
							appStrs.add(xpp.nextText());
						}else if (flag == 2) {
							classifyStrs.add(xpp.nextText());
						}
					} else if ("array".equalsIgnoreCase(xpp.getName())) {
						// Every <array> start counts, nested or not, so strings after a third
						// array fall into neither list.
						flag++;
					}
					
					break;
				default:
					break;

				}

				eventType = xpp.next();
			}
			is.close();
		} catch (Exception e) {

		}
		
		
		// This runs even after a parse error, so data read before the error still becomes beans,
		// and incomplete trailing records are dropped by the grouping.
		List<Application> apps = new ArrayList<Application>();
		Application application = null;
		for (int i = 0; i < appStrs.size(); i++) {
			application = getApplicationByString(appStrs, apps, application, i);
		}
		List<MyCollectClassify> classifies = new ArrayList<MyCollectClassify>();
		MyCollectClassify classify = null;
		// Strings alternate name, id, and a classify is added only when its id arrives, so 5
		// strings give 2 classifies and the last name is dropped.
		for(int j=0 ; j<classifyStrs.size() ; j++){
			if (j % 2 == 0) {
				classify = new MyCollectClassify();
				classify.setName(classifyStrs.get(j));
			} else if (j % 2 == 1) {
				classify.setId(classifyStrs.get(j));
				classifies.add(classify);
			}
		}
		myCollectSet = new MyCollectSet();
		myCollectSet.setApplications(apps);
		myCollectSet.setMyCollectClassifies(classifies);
		return myCollectSet;
	}

	/**
	 * Uses 10 strings per record, with the same order as an Application but no pay field. For
	 * example, 25 strings give 2 SearchApps and the last 5 are dropped. Null is returned when the
	 * strings can't be read.
	 */
	public static List<SearchApp> getAppsByInputStream(InputStream is) {
		try {
			List<String> arr = getStringArray(is);
			List<SearchApp> apps = new ArrayList<SearchApp>();
			SearchApp searchApp = null;
			for (int i = 0; i < arr.size(); i++) {
				if (i % 10 == 0) {
					searchApp = new SearchApp();
					searchApp.setName(arr.get(i));
				} else if (i % 10 == 1) {
					Log.d("getApplicationByString", arr.get(i) + "-----");
					searchApp.setIcon(arr.get(i));
				} else if (i % 10 == 2) {
					searchApp.setUrl(arr.get(i));
				} else if (i % 10 == 3) {
					searchApp.setSt1(arr.get(i));
				} else if (i % 10 == 4) {
					searchApp.setSt2(arr.get(i));
				} else if (i % 10 == 5) {
					searchApp.setSt3(arr.get(i));
				} else if (i % 10 == 6) {
					searchApp.setAid(arr.get(i));
				} else if (i % 10 == 7) {
					searchApp.setAcate(arr.get(i));
				} else if (i % 10 == 8) {
					searchApp.setApay(arr.get(i));
				} else if (i % 10 == 9) {
					searchApp.setDetailsUrl(arr.get(i));
					apps.add(searchApp);
				}
			}
			return apps;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the same 11-string grouping as appParserByPull, but there is no trailing update time,
	 * so every complete group becomes an Application.
	 */
	public static List<Application> getMyItcByInputStream(InputStream is) {
		try {
			List<String> arr = getStringArray(is);
			List<Application> apps = new ArrayList<Application>();
			Application application = null;
			for(int i = 0 ; i<arr.size() ;i++){
			
				application = getApplicationByString(arr, apps, application, i); 
			}
			return apps;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
