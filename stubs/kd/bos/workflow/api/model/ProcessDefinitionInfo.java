// Stand-in for the host platform: the definition (number, version) of a process.
package kd.bos.workflow.api.model;

public class ProcessDefinitionInfo {

    private final String number;

    private final String version;

    public ProcessDefinitionInfo(String number, String version) {
        this.number = number;
        this.version = version;
    }

    public String getNumber() {
        return number;
    }

    public String getVersion() {
        return version;
    }
}
