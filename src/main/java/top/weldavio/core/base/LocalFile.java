/*
 * File subclass adding name checks on the last path segment.
 */
package top.weldavio.core.base;

import java.io.File;

/**
 * 拓展功能:是否是Java文件
 */
public class LocalFile extends File {

    public LocalFile(String path) {
        super(path);
    }

    /**
     * Uses contains, not endsWith, so Foo.java.bak and a.classes.txt also match.
     */
    public boolean isJavaFile(){
        return this.getName().contains(".java")||this.getName().contains(".class");
    }
    public boolean isConfigFile(){

        return this.getName().contains(".xml");
    }
}
