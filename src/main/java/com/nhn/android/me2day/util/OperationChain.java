/*
 * Runs OperationRunnable steps in order, passing each one the chain. If a step returns true, the
 * next step runs at once. If it returns false, the chain pauses until next() or nextResult() is
 * called.
 */
package com.nhn.android.me2day.util;

import java.util.ArrayList;
import java.util.List;

public class OperationChain {
	private static Logger logger = Logger.getLogger(OperationChain.class);
	
	private List<OperationRunnable> operationList = new ArrayList<OperationRunnable>();
	private int current = 0;
	
	public void add(OperationRunnable runnable){
		operationList.add(runnable);
	}
	
	public void run(){
		if( current < operationList.size()){
			OperationRunnable op = operationList.get(current);
			// The index advances before the step runs, so a step that calls next() moves on
			// instead of repeating itself.
			current++;
			
			boolean ret = op.run(this);
			if( ret){
				try {					
					run();
				}catch(Exception e){
					logger.e(e);
				}
			}
		}
	}
	
	public void next(){
		try {					
			run();
		}catch(Exception e){
			logger.e(e);
		}
	}
	
	public boolean nextResult(){
		boolean isExist = (current < operationList.size());
		
		try {					
			run();
		}catch(Exception e){
			logger.e(e);
		}
		
		return isExist;
	}
}
