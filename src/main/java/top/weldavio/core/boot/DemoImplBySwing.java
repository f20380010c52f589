/*
 * Demo client that opens a Swing window with a socket client behind it: main hands an instance to
 * the shared executor, and its run builds the window, wires a client to it, then hands that client
 * to the executor too.
 */
package top.weldavio.core.boot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreClientContract;
import top.weldavio.core.base.MsgType;
import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.kernel.MatrixView;
import top.weldavio.core.kernel.SubBioClient;

public class DemoImplBySwing implements CoreClientContract.SubThread {
    private static final Logger log = LoggerFactory.getLogger(DemoImplBySwing.class);

    /**
     * Set only by init, so dispatch2Socket before init throws NullPointerException.
     */
    private SubBioClient subBioClient;

    public static void main(String[] args) {
        XcodeUtils.getDefaultExecutor().execute(new DemoImplBySwing());
    }

    @Override
    public void dispatch2Socket(MsgType msgType, String body) {
        subBioClient.dispatch2Socket(msgType, body);
    }

    @Override
    public void init(MatrixNodeType matrixNodeType, CoreClientContract.AppContract contract) {
        subBioClient = SubBioClient.create(matrixNodeType, contract);
        XcodeUtils.threadName("swi", "run");
    }

    @Override
    public void run() {
        MatrixView jFrame = MatrixView.buildGUI("demoapp", this);
        // The frame's showMessage is passed as the contract, so what the client reports through it
        // shows in the window; init must run before the client is executed.
        this.init(MatrixNodeType.swing, jFrame::showMessage);
        XcodeUtils.threadName("swi", "run");
        XcodeUtils.getDefaultExecutor().execute(subBioClient);
        log.debug(">>>www.demoapp.example:[x]-end elegantly");
    }
}
