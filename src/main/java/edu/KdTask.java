/*
 * Holds one ad job: a name that defaults to NoName, a Callback that runTask executes, a done
 * Callback and a string parameter that callers set before running. The constructors keep only the
 * task argument; delay and interval are discarded.
 */
package edu;

public class KdTask {
	public KdTask(long interval, Callback task) {
		this.task = task;
	}
	public KdTask(long delay, long interval, Callback task) {
		this.task = task;
	}
	private String para = null;
	private Callback doneCallback;
	private String name = "NoName";
	private Callback task;
	public String getPara() {
		return para;
	}
	public void setPara(String para) {
		this.para = para;
	}
	public void setName(String newName) {
		name = newName;
	}
	public String getName() {
		return this.name;
	}

	public void setTask(Callback task) {
		this.task = task;
	}
	public void runTask() {
		// A task that was never set is only logged.
		if(task == null){
			Ka.logi("====> run is null!" + "KdTask[" + name + "],para:" + para);
		}else{
			task.callback();
		}
	}

	public Callback getDoneCallback() {
		return doneCallback;
	}
	public void setDoneCallback(Callback doneCallback) {
		this.doneCallback = doneCallback;
	}
}
