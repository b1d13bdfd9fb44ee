package com.renmevel.jobprocessing.domain;

import com.renmevel.time.TimeUtilityHelper;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents job statuses for a client
 *
 */
public class JobReport {

	/**
	 * all the statuses in the group
	 */
	private HashMap<Long, JobStatus> statuses;
	
	/**
	 * constructor
	 */
	 public JobReport() {
		 // Keyed by job id; a second status for the same id replaces the first.
		 statuses = new HashMap<Long, JobStatus>();
	 }

	 /** 
	  * constructor with 1 status
	  * @param jobId
	  * @param status
	  */
	 public JobReport(Long jobId, JobStatus status) {
		 statuses = new HashMap<Long, JobStatus>();
		 statuses.put(jobId, status);		 
	 }

	/**
	 * @return the statuses
	 */
	public HashMap<Long, JobStatus> getStatuses() {
		return statuses;
	}

	/**
	 * @param statuses the statuses to set
	 */
	public void setStatuses(HashMap<Long, JobStatus> statuses) {
		this.statuses = statuses;
	}

	/** 
	 * Compute overall completion time for a group of jobs
	 */
	public Date getOverallEstCompletion() {
		 Collection values = statuses.values();
         Iterator it = values.iterator();
         int jobCount =  statuses.size();
         boolean viewFormula = false;
         long latestDelta = Long.MIN_VALUE;
         // get current time in millis
         long currentTime = System.currentTimeMillis();
         while(it.hasNext()){
                 JobStatus status = (JobStatus)it.next();
                 Date estimateCompletion = status.getEstCompletion();
                 // Only statuses with a completion estimate and progress above zero count.
                 if (estimateCompletion != null && status.getPcComplete() != null && status.getPcComplete() > 0 ){
                	 // get time difference between completion time and current time
                	 long delta = estimateCompletion.getTime() - currentTime;
                	 // The group is done when its last job is: jobs 60s and 120s from done give an
                	 // overall estimate 120s from now.
                	 latestDelta = Math.max(latestDelta, delta);
                 }
         }
         // Add the latest time delta to current time to get overall estimate time of completion; without any, now
 			long extraTime = (latestDelta == Long.MIN_VALUE) ? 0 : latestDelta;
 			Date overallEstCompletion = new Date(currentTime + extraTime);
 			return (overallEstCompletion);
	}
	 
	/** 
	 * Compute overall % complete for a group of jobs
	 */
	public Float getOverallCompletionPercentage() {
		 Collection values = statuses.values();
         Iterator it = values.iterator();
         int size =  statuses.size();
         int completed = 0;
         float overallCompletion = 0;
         
         int totalNumberOfChunksCompleted = 0;
         int totalNumberOfChunks = 0;
         
         while(it.hasNext()){
                 JobStatus status = (JobStatus)it.next();
                 int numberOfItems = 0;
                 if ( status.getItems() != null ) {
                	 numberOfItems = status.getItems();
                	 
                	 totalNumberOfChunks += numberOfItems;
                	 
                	 if ( status.getPcComplete() == null ) {
                		 continue;
                	 }
                	 // Items are weighted by fraction done and truncated per job: 10 items at 0.25
                	 // count as 2, so the total can lag real progress.
                	 float numberOfChunksCompleted = (numberOfItems * status.getPcComplete());
                	 
                	 totalNumberOfChunksCompleted += (int) numberOfChunksCompleted;
                	 
                	 
            	 }
         }
         // With no items at all the result stays 0 rather than dividing by zero.
         if (totalNumberOfChunks > 0) {
        	 overallCompletion = (float) totalNumberOfChunksCompleted / totalNumberOfChunks;
         }
         
         return new Float(overallCompletion);
	}

	/** 
	 * Compute overall number of jobs completed / total number of jobs
	 */
	public Float getOverallCompletionPercentageForJobs() {
		 Collection values = statuses.values();
         Iterator it = values.iterator();
         int size =  statuses.size();
         int completed = 0;
         float overallCompletion = 0;
         
         while(it.hasNext()){
                 JobStatus status = (JobStatus)it.next();
                 
                 if ( status.getPcComplete() == null ) {
                		 continue;
                 }
                 
                 // A job counts as done only when pcComplete is exactly 1.0; 0.999 is not done.
                 if (status.getPcComplete().floatValue() == 1.0f) {
                	 completed++;
                 }
         }
         if (size > 0) {
        	 overallCompletion = (float) completed / size;
         }
         
         return new Float(overallCompletion);
	}

	
	/**
	 * Compute overall completion date
	 */
	public Date getOverallFinishedDate() {
		Collection values = statuses.values();
		Iterator it = values.iterator();
		int size = statuses.size();

        // An empty report throws NoSuchElementException here, and any status with a null finished
        // date throws NullPointerException below.
        JobStatus status = (JobStatus)it.next();
        // initialize latest completion date
        Date latestCompletion = status.getFinished();
        while (it.hasNext()) {
        	// now check others for later completions
        	JobStatus aStatus = (JobStatus)it.next();
        	Date newCompletion = aStatus.getFinished();
        	if ( newCompletion.after(latestCompletion) ) {
        		latestCompletion = newCompletion;
        	}
        	
        }
        return latestCompletion;
	}
	
	/**
	 * Compute overall start date
	 */
	public Date getOverallStartDate() {
		// Defaults to now when there are no statuses; a null first start is replaced by the first
		// non-null start found later.
		Date started = new Date();
		Collection values = statuses.values();
		int size = statuses.size();
		Iterator it = values.iterator();
        if (it.hasNext()){
        	JobStatus status = (JobStatus)it.next();
	        // initialize with first job started
	        started = status.getStarted();
	        while (it.hasNext()) {
	        	// now check others for earlier started dates
	        	JobStatus aStatus = (JobStatus)it.next();
	        	Date newStarted = aStatus.getStarted();
	        	
	        	if (newStarted == null || started == null) {
	        		if (started == null) {
	        		    started = newStarted;
	        		}
	        		continue;
	        	}
	        	if ( newStarted.before(started) ) {
	        		started = newStarted;
	        	}
	        }
        }
        return started;
	}
	public String getTimeRemaining() {
		String timeRemaining = "";
		String minutesString = "0";
		String hoursString = "0";
		String secondsString = "0";
		
		long elapsedTime = 0;
		Date startDate = new Date();
		Date estimatedCompletionDate = getOverallEstCompletion();
		
		// compute hours remaining
		int hours = 0;
		if( startDate != null && estimatedCompletionDate != null) {
			// Hours, then minutes after those hours, then seconds after those minutes, so each
			// field holds only its remainder.
			hours = TimeUtilityHelper.count(startDate, estimatedCompletionDate, Calendar.HOUR);
		}
		int minutes = 0;
		int seconds = 0;
		if( hours > 0 ) {
			// add hours count to start time
			int elapsedHoursInMill = hours*60*60*1000;
			elapsedTime = startDate.getTime() + elapsedHoursInMill;
			// get the new Date
			Date elapsedDate = new Date(elapsedTime);
			// get the minutes difference from elapsed date to estimated completion date from beginning
		    minutes = TimeUtilityHelper.count(elapsedDate, estimatedCompletionDate, Calendar.MINUTE);
		}
		else {
			if( startDate != null && estimatedCompletionDate != null) {
			    minutes = TimeUtilityHelper.count(startDate, estimatedCompletionDate, Calendar.MINUTE);
			}
		}
		if( minutes > 0 ) {
			// add minutes count to elapsed time
			int elapsedMinutesInMill = minutes*60*1000;
			if( elapsedTime > 0 ) {
				elapsedTime = elapsedTime + elapsedMinutesInMill;
			}
			else {
				elapsedTime = startDate.getTime() + elapsedMinutesInMill;
			}
			// get the new Date
			Date elapsedDate = new Date(elapsedTime);
			// get the seconds count  difference from elapsed date to estimated completion date from beginning
	        seconds = TimeUtilityHelper.count(elapsedDate, estimatedCompletionDate, Calendar.SECOND);
		}
		else {
			if( startDate != null && estimatedCompletionDate != null) {
			    seconds = TimeUtilityHelper.count(startDate, estimatedCompletionDate, Calendar.SECOND);
			}
		}
		
		// Fields are padded to two digits: 1 hour, 5 minutes, 7 seconds gives "01:05:07 left".
		if (hours < 10) {
			hoursString = "0" + hours;
		} else {
			hoursString = "" + hours;
		}
		if (minutes < 10) {
			minutesString = "0" + minutes;
		} else {
			minutesString = "" + minutes;
		}
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}
		timeRemaining = hoursString + ":" + minutesString + ":" + secondsString + " left";
		
		return timeRemaining;
	}
	/**
	 * Returns % completion for the given job id
	 * @param jobId
	 * @return
	 */
	public Float getCompletionPercentage(Long jobId) {
		JobStatus status = statuses.get(jobId);
		if (status != null) {
			// May return null when the status exists but has no progress; an unknown id gives 0.
			return status.getPcComplete();
		}
		return new Float(0);
	}
	/**
	 * Returns % completion for the given claim check
	 * @param claimCheck
	 * @return
	 */
	public Float getCompletionPercentage(String claimCheck) {
		Collection values = statuses.values();
		Iterator it = values.iterator();
		while(it.hasNext()){
                JobStatus status = (JobStatus)it.next();
                // Claim checks are compared ignoring case; the first match in map order wins, and
                // a status with a null claim check throws.
                if (status.getClaimCheck().equalsIgnoreCase(claimCheck)) {
                	return status.getPcComplete();
                }
		}
		return new Float(0);
	}
	/**
	 * Returns est completion date for the given job id
	 * @param jobId
	 * @return
	 */
	public Date getEstCompletion(Long jobId) {
		JobStatus status = statuses.get(jobId);
		if (status != null) {
			return status.getEstCompletion();
		}
		// An unknown id returns the current time rather than null, which a caller cannot tell from
		// a real date.
		return new Date();
	}
	/**
	 * Returns est completion date for the given claim check
	 * @param claimCheck
	 * @return
	 */
	public Date getEstCompletion(String claimCheck) {
		Collection values = statuses.values();
		Iterator it = values.iterator();
		while(it.hasNext()){
             JobStatus status = (JobStatus)it.next();
             if (status.getClaimCheck().equalsIgnoreCase(claimCheck)) {
            	return status.getEstCompletion();
            }
		}
		return new Date();
	}
	/**
	 * Returns finished date for the given job id
	 * @param jobId
	 * @return
	 */
	public Date getFinishedDate(Long jobId) {
		JobStatus status = statuses.get(jobId);
		if (status != null) {
			return status.getFinished();
		}
		return new Date();
	}
	/**
	 * Returns finished date for the given claim check
	 * @param claimCheck
	 * @return
	 */
	public Date getFinishedDate(String claimCheck) {
		Collection values = statuses.values();
		Iterator it = values.iterator();
		while(it.hasNext()){
            JobStatus status = (JobStatus)it.next();
            if (status.getClaimCheck().equalsIgnoreCase(claimCheck)) {
            	return status.getFinished();
            }
		}
		return new Date();
	}
	/**
	 * Returns started date for the given job id
	 * @param jobId
	 * @return
	 */
	public Date getStartedDate(Long jobId) {
		JobStatus status = statuses.get(jobId);
		if (status != null) {
			return status.getStarted();
		}
		return new Date();
	}
	/**
	 * Returns started date for the given claim check
	 * @param claimCheck
	 * @return
	 */
	public Date getStartedDate(String claimCheck) {
		Collection values = statuses.values();
		Iterator it = values.iterator();
		while(it.hasNext()) {
            JobStatus status = (JobStatus)it.next();
            if (status.getClaimCheck().equalsIgnoreCase(claimCheck)) {
            	return status.getStarted();
            }
		}
		return new Date();
	}
}
