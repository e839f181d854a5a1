package edu;

public class Kb {
	public Kb(long interval, Cb task) {
		this.task = task;
	}
	public Kb(long delay, long interval, Cb task) {
		this.task = task;
	}
	private String para = null;
	private Cb doneCallback;
	private String name = "NoName";
	private Cb task;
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

	public void setTask(Cb task) {
		this.task = task;
	}
	public void runTask() {
		if(task == null){
			Ka.logi("====> run is null!" + "Kb[" + name + "],para:" + para);
		}else{
			task.callback();
		}
	}

	public Cb getDoneCallback() {
		return doneCallback;
	}
	public void setDoneCallback(Cb doneCallback) {
		this.doneCallback = doneCallback;
	}
}
