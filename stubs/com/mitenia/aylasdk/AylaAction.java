// Stand-in for the device-cloud SDK's action of the rules service, built with its Builder.
package com.mitenia.aylasdk;

import com.mitenia.aylasdk.ams.action.params.AylaDatapointActionParameters;

public class AylaAction {

    public enum ActionType {
        DATAPOINT
    }

    private String uuid;
    private String name;
    private ActionType type;
    private AylaDatapointActionParameters parameters;

    AylaAction copy() {
        AylaAction copy = new AylaAction();
        copy.uuid = uuid;
        copy.name = name;
        copy.type = type;
        copy.parameters = parameters;
        return copy;
    }

    void created(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    @Override
    public String toString() {
        return "AylaAction{" + uuid + " " + name + " " + type + " " + parameters + "}";
    }

    public static class Builder {
        private final AylaAction action = new AylaAction();

        public Builder(AylaRulesService rulesService, Object messageService) {
        }

        public Builder setName(String name) {
            action.name = name;
            return this;
        }

        public Builder setType(ActionType type) {
            action.type = type;
            return this;
        }

        public Builder setParameters(AylaDatapointActionParameters parameters) {
            action.parameters = parameters;
            return this;
        }

        public AylaAction build() {
            return action.copy();
        }
    }
}
