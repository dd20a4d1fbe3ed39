/*
 * Wraps callback-based rule-service requests in observables so that rules and their actions can be
 * created, deleted, switched on or off and listed as reactive chains. Creating and deleting a rule
 * both pair the rule with a user datum stored under descKey. Creation saves the datum first, then
 * each action, then the rule. Deletion reads the rule's actions, deletes the rule, then its
 * actions, then the datum. Every request goes through the service returned by
 * LarkSessionManager.getAylaSessionManager() at subscribe time, so a session must be registered
 * before any of these observables is subscribed.
 */
package com.peltebex.larksdkcommon.ruleengine;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaAction;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaRule;
import com.mitenia.aylasdk.AylaRulesService;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.android.volley.Response;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LarkRuleEngineManager {
    /**
     * Emits the rule returned by the service once the datum, every action and the rule have been
     * created. The caller's aylaRule is changed in place, because its action IDs are overwritten
     * with the UUIDs of the newly created actions. If any step fails, including the datum write
     * itself, the datum under descKey is deleted and the first error is passed on.
     */
    public static Observable<AylaRule> createRuleEngine(AylaRule aylaRule, List<AylaAction> aylaActions, String descKey, String s) {
        // The datum value emitted here is not used; it only makes the action requests wait until
        // the write has succeeded.
        return LarkUserManager.createOrUpdateUserDatum(descKey, s)
                .flatMap(new Function<AylaDatum, ObservableSource<? extends List<AylaAction>>>() {
                    @Override
                    public ObservableSource<? extends List<AylaAction>> apply(AylaDatum aylaDatum) throws Exception {
                        // Builds one cold observable per action, so no request is sent until
                        // concat subscribes to it.
                        List<Observable<AylaAction>> list=new ArrayList<>();
                       for(AylaAction aylaAction:aylaActions){
                            list.add(SelfObservable.create(new SelfObservableOnSubscribe<AylaAction>() {
                                @Override
                                public void subscribe(ObservableEmitter<AylaAction> emitter) throws Exception {
                                    // Each observable emits the created action, which carries the
                                    // server-assigned UUID, and then completes. It does not emit
                                    // the input action.
                                    selfAddRequest2List(
                                            LarkSessionManager.getAylaSessionManager().getRulesService().createAction(aylaAction, new Response.Listener<AylaAction>() {
                                                @Override
                                                public void onResponse(AylaAction response) {
                                                    emitter.onNext(response);
                                                    emitter.onComplete();
                                                }
                                            }, new ErrorListener() {
                                                @Override
                                                public void onErrorResponse(AylaError error) {
                                                    emitter.onError(error);
                                                }
                                            })
                                    );
                                }
                            }));
                       }

                        // concat subscribes to the sources one at a time, so actions are created
                        // one after another in input order and the first failure stops the rest.
                        // toList gathers them. An empty aylaActions gives an empty list, and the
                        // rule is then created with no action IDs.
                        return Observable.concat(list ).toList().flatMapObservable(new Function<List<AylaAction>, ObservableSource<? extends List<AylaAction>>>() {
                            @Override
                            public ObservableSource<? extends List<AylaAction>> apply(List<AylaAction> aylaActions) throws Exception {
                                return Observable.just(aylaActions);
                            }
                        });
                    }
                })
                .flatMap(new Function<List<AylaAction>, ObservableSource<? extends AylaRule>>() {
                    @Override
                    public ObservableSource<? extends AylaRule> apply(List<AylaAction> list) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaRule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaRule> emitter) throws Exception {
                                AylaRulesService rulesService = LarkSessionManager.getAylaSessionManager().getRulesService();
                                // Set the IDs of the actions on the rule
                                String[] actionIds = new String[list.size()];
                                // Index i of actionIds matches index i of the created list, which
                                // follows the input order. For example, two input actions give a
                                // two-element array whose first entry is the first action's UUID.
                                for (int i = 0; i < list.size(); ++i) {
                                    actionIds[i] = list.get(i).getUUID();
                                }
                                aylaRule.setActionIds(actionIds);


                                selfAddRequest2List(
                                        rulesService.createRule(aylaRule, new Response.Listener<AylaRule>() {
                                            @Override
                                            public void onResponse(AylaRule response) {
                                                emitter.onNext(response);
                                                emitter.onComplete();
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                emitter.onError(error);
                                            }
                                        })
                                );
                            }
                        });
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends AylaRule>>() {
                    @Override
                    public ObservableSource<? extends AylaRule> apply(Throwable throwable) throws Exception {
                        // Errors from the datum delete are replaced with 0, so the error passed on
                        // is always the original throwable from the creation chain, not a failure
                        // of this cleanup.
                        return LarkUserManager.deleteUserDatum(descKey).onErrorReturnItem(0)
                                .flatMap(new Function<Object, ObservableSource<? extends AylaRule>>() {
                                    @Override
                                    public ObservableSource<? extends AylaRule> apply(Object o) throws Exception {
                                        return Observable.error(throwable);
                                    }
                                });
                    }
                });
    }

    /**
     * Emits whatever deleteUserDatum emits, or 0 if that delete fails. A failure while fetching
     * the actions or deleting the rule ends the chain with that error, and then neither the
     * actions nor the datum are deleted.
     */
    public static Observable<Object> deleteRuleEngine(String aylaRuldUUID, String descKey) {
        return getRuleEngineActions(aylaRuldUUID)
                .flatMap(new Function<List<AylaAction>, ObservableSource<List<AylaAction>>>() {
                    @Override
                    public ObservableSource<List<AylaAction>> apply(List<AylaAction> aylaActions) throws Exception {
                        // The action list fetched earlier is handed on through the rule delete,
                        // because deleteRule's empty response carries nothing the later steps can
                        // use.
                        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaAction>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<AylaAction>> emitter) throws Exception {
                                selfAddRequest2List(
                                        LarkSessionManager.getAylaSessionManager().getRulesService()
                                                .deleteRule(aylaRuldUUID, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                                    @Override
                                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                        emitter.onNext(aylaActions);
                                                        emitter.onComplete();
                                                    }
                                                }, new ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(AylaError error) {
                                                        emitter.onError(error);
                                                    }
                                                })
                                );

                            }
                        });
                    }
                })
                .flatMap(new Function<List<AylaAction>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(List<AylaAction> aylaActions) throws Exception {
                        AylaRulesService rulesService = LarkSessionManager.getAylaSessionManager().getRulesService();

                        List<Observable<Object>> list = new ArrayList<>();
                        // All action deletes are subscribed together by zip rather than one after
                        // another.
                        for (AylaAction aylaAction : aylaActions) {
                            list.add(SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    selfAddRequest2List(
                                            rulesService.deleteAction(aylaAction.getUUID(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                                        @Override
                                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                            emitter.onNext(response);
                                                            emitter.onComplete();
                                                        }
                                                    },
                                                    new ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(AylaError error) {
                                                            // A failed action delete emits the error as an
                                                            // ordinary item and completes. Because of this, zip
                                                            // sees one item from every source and a single
                                                            // failure does not stop the datum cleanup.
                                                            emitter.onNext(error);
                                                            emitter.onComplete();
                                                        }
                                                    })
                                    );
                                }
                            }));
                        }
                        // zip over no sources completes without emitting anything. Without this
                        // check, the next flatMap would never run and the datum would not be
                        // deleted.
                        if (list.size() == 0) {
                            return Observable.just(1);
                        }
                        // The combined value 1 only signals that every action delete has finished.
                        // onErrorReturnItem covers errors thrown outside the callbacks.
                        return Observable.zip(list, new Function<Object[], Object>() {
                            @Override
                            public Object apply(Object[] objects) throws Exception {
                                return 1;
                            }
                        })
                                .onErrorReturnItem(1);
                    }
                }).flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // A failed datum delete is turned into 0, so deleteRuleEngine still
                        // succeeds after the rule and actions are gone.
                        return LarkUserManager.deleteUserDatum(descKey).onErrorReturnItem(0);
                    }
                });
    }

    /**
     * Sends the enable flag for the rule UUID in a single request and emits the rule the service
     * returns. Errors are passed on unchanged.
     */
    public static Observable<AylaRule> enableDisableRuleEngine(String aylaRuleUUID, boolean enable) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaRule>() {
            @Override
            public void subscribe(ObservableEmitter<AylaRule> emitter) throws Exception {
                selfAddRequest2List(
                        LarkSessionManager.getAylaSessionManager().getRulesService().enableDisableRule(enable, aylaRuleUUID, new Response.Listener<AylaRule>() {
                            @Override
                            public void onResponse(AylaRule response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        })
                );
            }
        });
    }

    /**
     * Emits the rule's actions as one list in a single request. deleteRuleEngine uses this as its
     * first step.
     */
    public static Observable<List<AylaAction>> getRuleEngineActions(String aylaRuldUUID) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaAction>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AylaAction>> emitter) throws Exception {
                selfAddRequest2List(
                        LarkSessionManager.getAylaSessionManager().getRulesService().fetchRuleActions(aylaRuldUUID, new Response.Listener<AylaAction[]>() {
                            @Override
                            public void onResponse(AylaAction[] response) {
                                // Arrays.asList returns a fixed-size view of the response array,
                                // so callers cannot add to or remove from this list.
                                emitter.onNext(Arrays.asList(response));
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        })
                );

            }
        });
    }

    /**
     * Emits one list of every rule from fetchRules, sorted so the most recently updated rule comes
     * first. Both filter arguments are passed as null.
     */
    public static Observable<List<AylaRule>> getRuleEnginesRaw() {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaRule>() {
            @Override
            public void subscribe(ObservableEmitter<AylaRule> emitter) throws Exception {
                selfAddRequest2List(
                        LarkSessionManager.getAylaSessionManager().getRulesService().fetchRules(null, null, new Response.Listener<AylaRule[]>() {
                            @Override
                            public void onResponse(AylaRule[] response) {
                                // Rules are emitted one at a time so toSortedList can collect and
                                // sort them. An empty response gives an empty list, not an error.
                                for (AylaRule aylaRule : response) {
                                    emitter.onNext(aylaRule);
                                }
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        })
                );

            }
        })
                .toSortedList(new Comparator<AylaRule>() {
                    @Override
                    public int compare(AylaRule r1, AylaRule r2) {
                        // Comparing r2 to r1 reverses the natural order of the updatedAt values:
                        // if r1's value compares greater than r2's, the result is negative and r1
                        // comes first.
                        return r2.getUpdatedAt().compareTo(r1.getUpdatedAt());
                    }
                })
                .flatMapObservable(new Function<List<AylaRule>, ObservableSource<List<AylaRule>>>() {
                    @Override
                    public ObservableSource<List<AylaRule>> apply(List<AylaRule> aylaRules) throws Exception {
                        // Turns the sorted Single back into an Observable that emits the whole
                        // list once.
                        return Observable.just(aylaRules);
                    }
                });
    }

}
