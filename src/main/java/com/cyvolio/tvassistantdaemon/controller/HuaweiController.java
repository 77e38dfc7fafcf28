/*
 * Sends each key on a new thread through HuaweiKeyTask, which formats this template once for press
 * and once for release.
 */
package com.cyvolio.tvassistantdaemon.controller;

public class HuaweiController extends KeyEventController{
	
	/**
	 * %s takes the key code as decimal text and %d the action; the final empty line ends the
	 * header block.
	 */
	static String commandTemplate = "POST /huawei-remote?cmd=key_event\r\n"  //POST命令,请求路径
			+ "Key-Code: %s\r\n"
			+ "Action: %d\r\n" //0，按下 ； 1，松开
			+ "Content-Length: 0\r\n"
			+ "\r\n";
	
	
	public HuaweiController(String name) {
		super(name);
	}


	@Override
	protected void sendKey(int keyCode, KeyEventListener listener) {
        HuaweiKeyTask task = new HuaweiKeyTask(this, listener, keyCode);
        Thread t = new Thread(task);
        t.start();
	}
}
