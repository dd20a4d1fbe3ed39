// Stand-in for the device-cloud SDK's rules service: rules and actions kept per account by the
// in-memory cloud (StandInCloud).
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AylaRulesService {
    private final AylaSessionManager sessionManager;

    AylaRulesService(AylaSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public AylaAPIRequest createRule(final AylaRule rule, Response.Listener<AylaRule> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
            if (rule.getName() == null || rule.getName().isEmpty()) {
                throw StandInCloud.fieldError("name", "can't be blank");
            }
            if (rule.getActionIds() != null) {
                for (String actionId : rule.getActionIds()) {
                    if (!account.ruleActions.containsKey(actionId)) {
                        throw StandInCloud.fieldError("action_ids", "is invalid");
                    }
                }
            }
            AylaRule stored = rule.copy();
            stored.created(UUID.randomUUID().toString());
            account.rules.add(stored);
            return stored.copy();
        });
    }

    public AylaAPIRequest deleteRule(final String ruleUuid, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                     ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
            account.rules.remove(rule(account, ruleUuid));
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest enableDisableRule(final boolean enable, final String ruleUuid, Response.Listener<AylaRule> successListener,
                                            ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            AylaRule stored = rule(StandInCloud.accountOf(sessionManager), ruleUuid);
            stored.setEnabledNow(enable);
            return stored.copy();
        });
    }

    /** Every rule of the account; the stand-in applies no filter. */
    public AylaAPIRequest fetchRules(String filterType, String filterValue, Response.Listener<AylaRule[]> successListener,
                                     ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<AylaRule> rules = new ArrayList<>();
            for (AylaRule rule : StandInCloud.accountOf(sessionManager).rules) {
                rules.add(rule.copy());
            }
            return rules.toArray(new AylaRule[0]);
        });
    }

    public AylaAPIRequest createAction(final AylaAction action, Response.Listener<AylaAction> successListener,
                                       ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
            AylaAction stored = action.copy();
            stored.created(UUID.randomUUID().toString());
            account.ruleActions.put(stored.getUUID(), stored);
            return stored.copy();
        });
    }

    public AylaAPIRequest deleteAction(final String actionUuid, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                       ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (StandInCloud.accountOf(sessionManager).ruleActions.remove(actionUuid) == null) {
                throw StandInCloud.notFound("action");
            }
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest fetchRuleActions(final String ruleUuid, Response.Listener<AylaAction[]> successListener,
                                           ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
            List<AylaAction> actions = new ArrayList<>();
            String[] actionIds = rule(account, ruleUuid).getActionIds();
            if (actionIds != null) {
                for (String actionId : actionIds) {
                    AylaAction action = account.ruleActions.get(actionId);
                    if (action != null) {
                        actions.add(action.copy());
                    }
                }
            }
            return actions.toArray(new AylaAction[0]);
        });
    }

    private static AylaRule rule(StandInCloud.Account account, String ruleUuid) throws com.mitenia.aylasdk.error.AylaError {
        for (AylaRule rule : account.rules) {
            if (rule.getUUID().equals(ruleUuid)) {
                return rule;
            }
        }
        throw StandInCloud.notFound("rule");
    }
}
