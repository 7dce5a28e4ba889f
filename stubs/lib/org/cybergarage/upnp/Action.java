/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.Action, which no registry serves: the input
 * arguments are sent as a SOAP request to the service's control address; on success the answer's
 * output arguments are copied into this action, on failure its UPnP error goes to getControlStatus.
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Action {
    private static final Pattern ARGUMENT = Pattern.compile("<([A-Za-z]+)>([^<]*)</\\1>");

    private final Service service;
    private final String name;
    private final Map<String, Argument> arguments = new LinkedHashMap<String, Argument>();
    private UPnPStatus controlStatus = new UPnPStatus(0, "");

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public void setArgumentValue(String argName, String value) {
        // Any name is stored and later sent, in first-set order; CyberLink's Action sets only
        // arguments its service description declares and ignores other names.
        arguments.put(argName, new Argument(value == null ? "" : value));
    }

    public void setArgumentValue(String argName, int value) {
        setArgumentValue(argName, Integer.toString(value));
    }

    /** Null when the action holds no such argument. */
    public Argument getArgument(String argName) {
        return arguments.get(argName);
    }

    public UPnPStatus getControlStatus() {
        return controlStatus;
    }

    public boolean postControlAction() {
        String type = service.getServiceType();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(type).append("\">");
        for (Map.Entry<String, Argument> argument : arguments.entrySet()) {
            String key = argument.getKey();
            body.append('<').append(key).append('>').append(Device.escape(argument.getValue().getValue()))
                    .append("</").append(key).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            String answer = Device.read(service.getControlUrl(), body.toString(), "\"" + type + "#" + name + "\"");
            Matcher m = ARGUMENT.matcher(answer);
            while (m.find()) {
                // Every element named by letters alone is copied in, declared or not; CyberLink
                // fills only the action's declared output arguments.
                arguments.put(m.group(1), new Argument(Device.unescape(m.group(2))));
            }
            controlStatus = new UPnPStatus(200, "OK");
            return true;
        } catch (IOException e) {
            String code = Device.tag(String.valueOf(e.getMessage()), "errorCode");
            String description = Device.tag(String.valueOf(e.getMessage()), "errorDescription");
            controlStatus = code != null ? new UPnPStatus(Integer.parseInt(code.trim()), description)
                    : new UPnPStatus(-1, e.toString());
            return false;
        }
    }
}
