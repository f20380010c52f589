/*
 * Base persistent entity: a KernelNode that takes BaseSrc's defaults and adds owner, audit, status
 * and flag fields; @SuperBuilder lets subclass builders set these fields, and the no-arg
 * constructor lets Class.newInstance create instances, as convertToResponse does.
 */
package top.weldavio.core.kernel;

import java.util.Date;

import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
public class BaseSrcPo extends KernelNode implements BaseSrc {

    /**
     * 数据属主
     */
    protected String username;
    /**
     * 数据创建时间
     */
    protected Date createTime;
    /**
     * 数据更新时间
     */
    protected Date updateTime;

    /**
     * 状态
     */
    private String status;
    /**
     * 界面使用时决定是否可见
     */
    private String viewType;
    /**
     * 创建人
     */
    private String createBy;
    /**
     * 更新人
     */
    private String updateBy;
    /**
     * 备注
     */
    private String remark;
    /**
     * 删除标记
     */
    private String delFlag;
    /**
     * 预留使用
     */
    private String reserve;
}
