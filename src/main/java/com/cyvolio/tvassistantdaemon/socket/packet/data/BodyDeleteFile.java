/*
 * Carries the outcome of one delete: the path string and an int result code, with getters, setters
 * and toString.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

/**
 * 删除文件消息内容
 *
 */

public class BodyDeleteFile implements Serializable {
    //正在删除的文件路径
    private String paths;
    //删除的结果
    private int result;

    /**
     * The single path argument is stored in the field named paths, which is also the key Gson
     * would use.
     */
    public BodyDeleteFile(String path, int result) {
        this.paths = path;
        this.result = result;
    }

    public String getPaths() {
        return paths;
    }

    public int getResult() {
        return result;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BodyDeleteFile{" +
                "paths='" + paths + '\'' +
                ", result=" + result +
                '}';
    }
}
