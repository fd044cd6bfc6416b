/*
 * Collects samples of this process's resource use in fixed-size ring buffers and reports averages
 * and JSON snapshots. start makes a one-thread scheduler running InitTask, which records baselines
 * in the last* fields and then schedules SampleTask. Each run of SampleTask calls sample, which
 * stores the change from the previous reading in one slot and advances sampleIndex. The sampling,
 * reading and clearing methods are synchronized on the instance.
 */
package com.opera.max.core.config;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.ExceptionLogger;
import com.opera.max.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceMonitor {

	private static ResourceMonitor instance;
	public static ResourceMonitor getInstance() {
		if (instance == null)
			instance = new ResourceMonitor();
		return instance;
	}
	
	/**
	 * Next slot sample writes; once the buffers wrap it is also the oldest slot, which toJsonArray
	 * reads first.
	 */
	private int sampleIndex = 0;
	final int samplePeriod = 30;
	private final int sampleCount = 30; // Keep data for 15 mins
	/**
	 * Ratio of this process's CPU time to total CPU time over one period.
	 */
	private final float[] cpuSamples = new float[sampleCount];
	/**
	 * Total PSS in kilobytes, as reported by getTotalPss.
	 */
	private final int[] memSamples = new int[sampleCount];
	private final float[] mobileSamples = new float[sampleCount];
	private final float[] totalSamples = new float[sampleCount];
	
	final Runnable sampleTask = new SampleTask(this);
	ScheduledExecutorService scheduler;
	/**
	 * Readings from the previous sample or from InitTask; each delta in sample subtracts these.
	 */
	long lastProcessCpu;
	long lastCpuTotal;
	long lastMobileBytes;
	long lastTotalBytes;
	
	private ResourceMonitor() {
		
	}
	
	public final void start() {
		// Repeated calls while the scheduler runs do nothing, so samples are neither reset nor
		// scheduled twice.
		if (scheduler == null || scheduler.isShutdown()) {
			// init the scheduler with task 
			clearSamples();
			sampleIndex = 0;
			scheduler = Executors.newScheduledThreadPool(1);
			// InitTask schedules the sampling itself after reading baselines, so no sample runs
			// before the last* fields are set.
			scheduler.submit(new InitTask(this));
		}
	}
	
	private JSONArray toJsonArray(Object array) {
		assert (array.getClass().isArray());
		JSONArray result = new JSONArray();
		int len = Array.getLength(array);
		// Starting at sampleIndex gives oldest-to-newest order: with len 30 and sampleIndex 5,
		// indexes 5 to 29 come first, then 0 to 4. Unfilled slots appear as zeros.
		for (int i = 0; i < len; i++)
			result.put(Array.get(array, (sampleIndex+i)%len));
		return result;
	}
	
	public final synchronized int getAverageCpu() {
		int count=0;
		float sum =0;
		// Zero slots are skipped as not yet filled, so averages cover only filled periods.
		for (int i=0; i<cpuSamples.length; i++)
			if (cpuSamples[i] > 0) {
				count++;
				sum += cpuSamples[i];
			}
		// Scales the ratio to a percentage: samples 0.02 and 0.04 with the rest zero give sum 0.06
		// and count 2, and 0.06*100/2 = 3.
		return count > 0?(int)(sum*100/count):0;
	}
	
	public final synchronized int getAverageMemory() {
		int count=0;
		int sum=0;
		for (int i=0; i<memSamples.length; i++)
			if (memSamples[i] > 0) {
				count++;
				sum += memSamples[i];
			}
		return count > 0?sum/count:0;
	}
	
	public final synchronized JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cpu", toJsonArray(cpuSamples));
			json.put("mem", toJsonArray(memSamples));
		} catch (JSONException e) {
			ExceptionLogger.logStackTrace(e);
			json = null;
		}
		return json;
	}
	
	final synchronized void sample() {
		long totalCpu = readTotalCpuTime();
		long processCpu = readProcessCpuTime(Process.myPid());
		// Both deltas cover the same interval; 30 process ticks out of 1500 total ticks store
		// 0.02.
		cpuSamples[sampleIndex] = (((float)processCpu-lastProcessCpu)/(totalCpu-lastCpuTotal));
		lastProcessCpu = processCpu;
		lastCpuTotal = totalCpu;
		
		ActivityManager am = (ActivityManager)ApplicationEnvironment.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo memInfo[] = am.getProcessMemoryInfo(new int[]{Process.myPid()});
		memSamples[sampleIndex] = memInfo[0].getTotalPss();
		
		long mobileBytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
	    mobileSamples[sampleIndex] = ((float)mobileBytes-lastMobileBytes)/(float)samplePeriod;
	    lastMobileBytes = mobileBytes;
	    
	    long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
	    totalSamples[sampleIndex] = ((float)totalBytes-lastTotalBytes)/(float)samplePeriod;
		lastTotalBytes = totalBytes;
	    
		sampleIndex = (sampleIndex+1)%sampleCount;		
	}
	
    // Sum of utime, stime, cutime and cstime from /proc/<pid>/stat
    static long readProcessCpuTime(int pid) {
    	BufferedReader reader = null;
    	String[] tokens = null;
    	try {
	    	reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"+pid+"/stat")), 1000);
            tokens = reader.readLine().split(" ");
    	} catch (Exception e) {
			ExceptionLogger.logStackTrace(e);
    	} finally {
    		IoUtils.closeQuietly(reader);
    	}
        long processCpu = 0;
        // Tokens 13 to 16 hold the four times, so at least 17 tokens are needed; otherwise, or on
        // any read or parse failure, 0 is returned.
        if (tokens != null && tokens.length > 16) 
        	try {
        		processCpu = Long.parseLong(tokens[13])+Long.parseLong(tokens[14])
        				+Long.parseLong(tokens[15])+Long.parseLong(tokens[16]);
        	} catch (Exception e) {
    			ExceptionLogger.logStackTrace(e);
        	}
        return processCpu;
    }
    
    // Sum of the times in the aggregate "cpu" line of /proc/stat
    static long readTotalCpuTime() {
    	BufferedReader reader = null;
        String syss[] = null;
        try {
        	reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            // The aggregate line starts with "cpu" and two spaces, so splitting on single spaces
            // leaves an empty token at index 1 and the times start at index 2.
            syss = reader.readLine().split(" ");
        } catch (Exception e) {
			ExceptionLogger.logStackTrace(e);
        } finally {
        	IoUtils.closeQuietly(reader);
        }
        long cpuTime=0;
        // Sums tokens 2 to 8, the first seven time fields, and returns 0 if fewer exist or any
        // fails to parse.
        if (syss != null && syss.length > 8) 
	        try {
	        	cpuTime = Long.parseLong(syss[2])
	        	    + Long.parseLong(syss[3])
	            	+ Long.parseLong(syss[4])
	            	+ Long.parseLong(syss[6])
	            	+ Long.parseLong(syss[5])
	            	+ Long.parseLong(syss[7])
	            	+ Long.parseLong(syss[8]);
	        } catch (Exception e) {
				ExceptionLogger.logStackTrace(e);
	        }
        return cpuTime;
    } 
	
	private synchronized void clearSamples() {
	    Arrays.fill(cpuSamples, 0);
	    Arrays.fill(memSamples, 0);
	    Arrays.fill(mobileSamples, 0);
	    Arrays.fill(totalSamples, 0);
	}

}
