/*
 * Kinds of node, each with a role (type) and a label (desc); only server has role "server", the
 * other five have "client".
 */
package top.weldavio.core.boot;

public enum MatrixNodeType {
    server("server", "server"),
    dos_a("client", "dos_a"),
    dos_s("client", "dos_s"),
    web("client", "web"),
    swing("client", "swing"),
    android("client", "android");

    private final String type;
    private final String desc;

    MatrixNodeType(String type, String desc) {
        this.desc = desc;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // e.g. swing prints as MatrixNodeType.swing(type=client, desc=swing).
        return "MatrixNodeType." + this.name() +
                "(type=" + this.getType() +
                ", desc=" + this.getDesc() +
                ")";
    }
}
