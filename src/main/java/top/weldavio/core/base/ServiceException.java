/*
 * Unchecked business error carrying only a message; newInstance is a factory equivalent to the
 * constructor.
 */
package top.weldavio.core.base;

/**
 * 业务异常
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public static ServiceException newInstance(String message) {
        return new ServiceException(message);
    }
}
