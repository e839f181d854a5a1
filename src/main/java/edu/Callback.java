/*
 * Base callback with no-op hooks that are overridden anonymously, plus one attached object.
 */
package edu;

public class Callback {
	private Object obj;

	public void callback(){
	}
	public void callback(String s){
	}
	
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
	
}
