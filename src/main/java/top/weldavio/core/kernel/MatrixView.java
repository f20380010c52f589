/*
 * Builds a Swing chat window in which a central text area shows received messages, a text field at
 * the bottom sends typed text, and a label at the east edge shows images scaled to fit. The
 * constructor lays out the frame and makes it visible before it returns. buildGUI sets decorated
 * frames first and then builds the window. Outgoing text goes through sendMessage to the
 * contract's dispatch2Socket, while incoming text is appended by showMessage. Images arrive
 * through the static setImgLabel, which needs no frame reference because the label is static.
 */
package top.weldavio.core.kernel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreClientContract;
import top.weldavio.core.base.Message;
import top.weldavio.core.base.MsgType;
import top.weldavio.core.base.utils.Dates;
import top.weldavio.core.base.utils.MsgUtils;
import top.weldavio.core.boot.DemoImplBySwing;

/**
 * Title:场景显示
 */

public class MatrixView extends JFrame {


    private static final long serialVersionUID = 1L;
    /**
     * Static, so every MatrixView shares this one label and the static image methods can reach it;
     * a Swing component has only one parent, so the most recently built frame holds it.
     */
    private static final JLabel img_jLabel = new JLabel();
    /**
     * Outbound channel; sendMessage hands each non-blank input to it.
     */
    private final CoreClientContract.SubThread mContract;
    Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Message log area; showMessage appends each incoming entry here.
     */
    JTextArea txtResult = new JTextArea();
    /**
     * Input field; its text is sent on Enter or on a left click, and cleared after a dispatch.
     */
    JTextArea jtx = new JTextArea("");

    /**
     * 初始化
     *
     * @param title
     */
    public MatrixView(String title, CoreClientContract.SubThread mContract) {
        super(title);
        this.mContract = mContract;
        try {
            //设置界面外观为操作系统外观
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {

            // A failure to set the system look and feel is only logged, and the frame keeps the
            // default look.
            log.error("", e);
        }
        setLocationRelativeTo(null);
        setLayout(new BorderLayout(5, 5));
        setFont(new Font("Helvetica", Font.PLAIN, 14));
        // These buttons fill all five BorderLayout regions, but addScreen and addTextInput later
        // put other components in Center, East and South. BorderLayout lays out only the latest
        // component per region, so only the North and West buttons stay in the layout.
        getContentPane().add("Center", new JButton("0Center"));
        getContentPane().add("North", new JButton("1North"));
        getContentPane().add("South", new JButton("2South"));
        getContentPane().add("West", new JButton("3West"));
        getContentPane().add("East", new JButton("4East"));

        addScreen();
        addTextInput();


        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(dimension.width / 2, dimension.height / 2);
        // Runs after setLocationRelativeTo(null), so the frame ends at the top-left corner rather
        // than centred; the size is half the screen each way, e.g. 960x540 on a 1920x1080 screen.
        this.setLocation(0, 0);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Only type 2 is handled, by scaling the icon into the shared label; any other type is
     * ignored.
     */
    public static void setImgLabel(ImageIcon icon, int type) {
        switch (type) {
            case 2:
                showImagByRatio(icon);
                break;
            default:
                break;
        }
    }

    /**
     * Scales img to fit the label while keeping its aspect ratio, and never enlarges it. Comparing
     * imgWidth*conHeight with conWidth*imgHeight tells, without division, which side is
     * proportionally too wide. Example: an 800x600 image in a 400x400 label gives 320000 >=
     * 240000, so the width is clamped to 400 and the height becomes 400*600/800 = 300. A label
     * with no size yet falls back to the image's own size, so the image is shown unscaled.
     */
    private static void showImagByRatio(ImageIcon img) {
        int y = 11;
        int x = 11;
        // 获得图片的宽高
        int imgWidth = img.getIconWidth();
        int imgHeight = img.getIconHeight();

        // 容器尚无大小(未布局或无图)时, 该方向不限制
        final int conWidth = img_jLabel.getWidth() > 0 ? img_jLabel.getWidth() : imgWidth;
        final int conHeight = img_jLabel.getHeight() > 0 ? img_jLabel.getHeight() : imgHeight;

        int reImgWidth = x;
        int reImgHeight = y;
        System.out.println(imgWidth);
        System.out.println(imgHeight);
        System.out.println(conWidth);
        System.out.println(conHeight);
        System.out.println(y);
        System.out.println(x);
        if (imgWidth * conHeight >= conWidth * imgHeight) {
            // 图片相对容器更宽时，按容器宽来设置显示图片大小
            if (imgWidth > conWidth) {
                reImgWidth = conWidth;
                // Integer division truncates, so a derived side can come out one pixel short of
                // the exact ratio.
                reImgHeight = reImgWidth * imgHeight / imgWidth;
            } else {
                reImgWidth = imgWidth;
                reImgHeight = imgHeight;
            }
        } else {
            if (imgHeight > conHeight) {
                reImgHeight = conHeight;
                reImgWidth = reImgHeight * imgWidth / imgHeight;
            } else {
                reImgWidth = imgWidth;
                reImgHeight = imgHeight;
            }
        }
        // Reassigning the parameter only changes the local variable; the label gets a new icon
        // built from the scaled image.
        img = new ImageIcon(img.getImage().getScaledInstance(reImgWidth, reImgHeight, Image.SCALE_DEFAULT));
        img_jLabel.setIcon(img);
        img_jLabel.repaint();
    }

    public static MatrixView buildGUI(String vTitle, DemoImplBySwing subThread) {
        // Must run before the frame is constructed, because Swing applies this setting only to
        // frames created afterwards.
        JFrame.setDefaultLookAndFeelDecorated(true);
        MatrixView jf = new MatrixView(vTitle, subThread);
        // 属性变化时打印新值
        jf.addPropertyChangeListener(event -> System.out.println(event.getNewValue()));
        return jf;
    }

    private void addScreen() {
        add("Center", txtResult);
        add("East", img_jLabel);
        txtResult.setSelectedTextColor(Color.RED);
        txtResult.setLineWrap(true);
        txtResult.setWrapStyleWord(true);
        // The document is still empty here, so this puts the caret at position 0.
        txtResult.setCaretPosition(txtResult.getDocument().getLength());
    }

    /**
     * 输入区域
     */
    private void addTextInput() {

        add("South", jtx);
        // A left click anywhere in the input field sends whatever it currently holds.
        jtx.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    sendMessage(jtx.getText());
                }
            }
        });
        jtx.addKeyListener(new KeyAdapter() {
                               @Override
                               public void keyPressed(KeyEvent e) {
                                   // Enter sends the current text; Escape ends the whole JVM
                                   // through System.exit.
                                   if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                       sendMessage(jtx.getText());
                                   } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                       System.exit(0);
                                   } else if (e.isControlDown()) {
                                       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                           System.exit(0);
                                       }
                                   }
                               }
                           }
        );

    }

    /**
     * 滚动
     */
    private void allCrollPane() {
        //将文本域放入滚动窗口
        JScrollPane jsp = new JScrollPane(txtResult);
        jsp.setBounds(13, 10, 350, 350);
        //始终显示垂直滚动条
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        add(jsp);

    }

    public void showMessage(String msg) {

        log.trace("###" + msg);
        // The raw text is wrapped in a Message so that the shown time and sender come from it.
        // Each entry is a timestamp line, then [sender] directly followed by the content, then an
        // empty line.
        Message message = MsgUtils.messagePackage(MsgType.SINGLE2ALL, msg);
        txtResult.append(Dates.formatDateTime(message.getCreateTime()));
        txtResult.append("\r\n");

        txtResult.append("[" + message.getMsgFrom() + "]");

        txtResult.append(message.getContent());
        txtResult.append("\r\n");
        txtResult.append("\n");
    }

    public void sendMessage(String msg) {
        // Strips the prompt text 点击输入文字 wherever it appears, before the blank check, so a field
        // holding only the prompt sends nothing.
        msg = msg.replace("点击输入文字", "");
        // Blank input returns early and leaves the field unchanged.
        if (StringUtils.isBlank(msg)) {
            log.trace("空消息不处理");
            return;
        }
        mContract.dispatch2Socket(MsgType.SINGLE2ALL, msg);
        // Cleared only after dispatch2Socket returns normally; if it throws, the typed text stays
        // in the field.
        jtx.setText("");
    }
}
