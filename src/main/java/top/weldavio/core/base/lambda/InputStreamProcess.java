/*
 * Turns a BufferedReader's content into one string, possibly throwing IOException.
 */
package top.weldavio.core.base.lambda;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * 读取文件内容
 */
@FunctionalInterface
public interface InputStreamProcess {

    String process(BufferedReader bufferedReader) throws IOException;
}
