/*
 * Lazy process-wide singleton, made with double-checked locking on a volatile field, that hands
 * out one shared QueryManager for the service name "query". Each getService call for that name
 * calls start() again; any other name, null included, gives null.
 */
package com.opera.max.core.operator;

import android.text.TextUtils;

public class SimQueryProvider {

	private static volatile SimQueryProvider  instance= null;
	private SimQuery query = null;
	public static SimQueryProvider getInstance() {
		
		if(instance == null){
			synchronized(SimQueryProvider.class){
				if(instance== null){
					instance = new SimQueryProvider();
				}
			}
		}

		return instance;
	}
	
	private SimQueryProvider() {
		super();
	}
	public final synchronized Object getService(String serviceName) {
		SimQuery result = null;
		if(TextUtils.equals(serviceName, "query")){
			if(query == null){
				query = new QueryManager();
			}
			query.start();
			result = query;
		}
		return result;
	}
}
