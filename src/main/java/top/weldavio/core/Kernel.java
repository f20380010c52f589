/*
 * Standalone entry point that starts one dos_a client: main logs a start marker, submits the
 * client to the default executor and logs an end marker.
 */
package top.weldavio.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.boot.MatrixNodeType;
import top.weldavio.core.kernel.SubBioClient;

/**
 * 客户端
 */
public class Kernel {

    private final static Logger log = LoggerFactory.getLogger(Kernel.class);

    public static void main(String[] args) {

        log.warn("[<www.matrix.example>]-st-");

        XcodeUtils.getDefaultExecutor().execute(SubBioClient.create(MatrixNodeType.dos_a));

        // Logged as soon as the task is handed over, not when the client finishes.
        log.warn("[<www.matrix.example>]-ed-");
    }

}
