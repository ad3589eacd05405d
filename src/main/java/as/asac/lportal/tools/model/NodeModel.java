package as.asac.lportal.tools.model;

public class NodeModel {
}
