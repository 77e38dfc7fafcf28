/*
 * Reports the end of an install: an int result, a message string and the installed package name,
 * each with a getter and setter, all printed by toString.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

public class BodyInstallFinish implements Serializable {

	/**
	 * Fixed serialization version; changing it makes stored instances unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private int result;          //安装完成状态
    private String msg;          //返回信息
    private String packageName;  //安装的应用包名

    /**
     * Arguments map in order to result, msg and packageName.
     */
    public BodyInstallFinish(int result, String msg, String packageName) {
        this.result = result;
        this.msg = msg;
        this.packageName = packageName;
    }

    public String getMsg() {
        return msg;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResult(int result) {
        this.result = result;
    }


    @Override
    public String toString() {
        return "BodyInstallFinish{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
