/*
 * Copies an input stream into a caller-named file inside a _temp directory under the working
 * directory, and refuses names that resolve outside it. The outcome is reported as a short string.
 * main reads one fixed local file through XcodeUtils.readFile and prints it.
 */
package top.weldavio.core.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DynamicIo {

    /**
     * 保存文件
     *
     * @param filename 文件名称
     * @param is       文件输入流
     * @return 结果
     */
    public static String doSaveFile(String filename, InputStream is) {
        // Returns "ss" on success and "ssio error" when an IOException is caught.
        String res = "ss";
        File toDir = new File("_temp");
        File file = new File(toDir + File.separator + filename);
        if (!toDir.exists() || !toDir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            toDir.mkdir();
        }
        try {
            // Comparing canonical paths catches names like "../x" that leave _temp; the added
            // separator stops a sibling such as "_temp2" from passing.
            if (!file.getCanonicalPath().startsWith(toDir.getCanonicalPath() + File.separator)) {
                throw new IOException("invalid file name: " + filename);
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            res += "io error";
        }
        return res;
    }

    public static void main(String[] args) {
        File file = new File("C:/Users/demo/Desktop/index.txt");
        System.out.println(file.canRead());
        String fileString = XcodeUtils.readFile(file);
        System.out.println(fileString);
    }

}
