/*
 * Runs pitch detection on its own thread. Each round waits under the shared lock until idle is
 * cleared and dataCondition is signalled. It then runs the PitchDetector on the current samples,
 * hands the resulting note to Drawpoints, sets idle and signals processedCondition.
 */
package com.projeto.learnsing;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import app.score.PitchDetector;

public class ParamsUpdateThread extends Thread 
{
	private boolean running = false;
	private Drawpoints drawpoints;
	private PitchDetector processor;
	private Lock lock;
	private double samples[];
	private Condition dataCondition = null;
	private Condition processedCondition = null;
	public boolean idle = true;
	
	public ParamsUpdateThread(Drawpoints drawpoints,
		PitchDetector processor, Lock lock, Condition processedCondition, Condition dataCondition)
	{
		super("secundaryThread");
		this.processedCondition = processedCondition;
		this.dataCondition = dataCondition;
		this.drawpoints = drawpoints;
		this.lock = lock;
		this.processor = processor;
		this.samples = new double[LearnBasic.bufferLength]; 
	}

	/**
	 * Keeps the caller's array rather than a copy; the first call also starts the thread.
	 */
	public void setSamples(double[] samples) {
		this.samples = samples;
		if ( this.getState() == State.NEW ) {
			running = true;
			this.start();
		}
	}
	
	synchronized void stopRunning()
	{
		running = false;
	}
	
	@Override
	public void run()
	{
		while (true) 
		{
	    	synchronized (this) 
	    	{
    			// Checked only between rounds, so a thread blocked in await stops only after its
    			// next wake-up.
    			if ( !running ) break;
			}
			
		    lock.lock();
		    try {
		            while (idle) { dataCondition.await(); }
		            processor.process(samples);
		        	drawpoints.set_params(processor.getNote());
		            idle = true;
		            processedCondition.signal();
		    } catch (InterruptedException e) {
		            e.printStackTrace();
		    } finally {
		            lock.unlock();
		    }
		}
	}
}
