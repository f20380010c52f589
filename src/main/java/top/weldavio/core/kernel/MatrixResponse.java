/*
 * RPC result of code, message and data; ng builds a failure from ErrorCodes.UN_KNOW_ERROR with
 * null data.
 */
package top.weldavio.core.kernel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * RPC 调用结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MatrixResponse {

    private String code;
    private String message;
    private Object data;

    public static MatrixResponse ng() {
        return new MatrixResponse(ErrorCodes.UN_KNOW_ERROR.getCode(), ErrorCodes.UN_KNOW_ERROR.getMessage(), null);
    }
}
