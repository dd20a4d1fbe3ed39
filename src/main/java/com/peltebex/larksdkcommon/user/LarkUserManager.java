/*
 * Wraps the cloud account SDK's callback-style calls as RxJava Observables: sign-up and its email
 * confirmation, password reset and change, profile name update, sign-in and sign-out, share and
 * account deletion, and per-user key/value datum storage. Each method builds an emitter whose
 * success listener calls onNext then onComplete, most often with a placeholder 0, and whose error
 * listener calls onError. No request is sent until the returned Observable is subscribed, and
 * every subscription sends a new one. The static mAylaUser holds the profile fetched during signIn
 * and is cleared by signOut. Sign-up and password reset each take two calls: first request the
 * email, then confirm with the token it carries.
 */
package com.peltebex.larksdkcommon.user;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaEmailTemplate;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import com.android.volley.Response;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LarkUserManager {
    private static final String TAG = LarkUserManager.class.getSimpleName();
    /**
     * Shared by all callers of this class. It is null until signIn completes its profile fetch or
     * setAylaUser is called, and signOut sets it back to null.
     */
    private static AylaUser mAylaUser;

    public static AylaSetup getAylaSetup() throws AylaError {
        // A new AylaSetup is built on every call from the application context and whatever session
        // manager LarkSessionManager currently holds. Construction errors reach the caller as the
        // declared AylaError.
        return new AylaSetup(Utils.getApp(), LarkSessionManager.getAylaSessionManager());
    }

    public static AylaUser getAylaUser() {
        return mAylaUser;
    }

    public static void setAylaUser(AylaUser aylaUser) {
        mAylaUser = aylaUser;
    }

    /**
     * 忘记密码第1步发送忘记密码请求
     * 服务器成功后发送邮件到用户邮箱
     * 之后用邮件中的token通过 confirmResetPassword 重设密码.
     */
    public static Observable<Object> forgotPassword(final String userid, final String password, final String templateID) {

        // This is the only method here that adds subscribeOn(Schedulers.io()), so its subscribe
        // body runs on an IO thread. The others run their subscribe body on the subscribing
        // thread.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // 如果电子邮件中需要自定义模板或主题行，则可以传递 AylaEmailTemplate 对象。
                // 否则，使用包含 null字段值的 AylaEmailTemplate 实例调用函数。
                AylaEmailTemplate emailTemplate = new AylaEmailTemplate();
                emailTemplate.setEmailSubject(null);
                // Only the template id varies between calls, and the subject and HTML body are
                // always null. Passing a null templateID therefore leaves all three fields null.
                emailTemplate.setEmailTemplateId(templateID);
                emailTemplate.setEmailBodyHtml(null);

                // The login manager from the shared SDK instance is used, not the session manager.
                // No signed-in session is needed, since the user is the one who has lost the
                // password.
                MiteNia.sharedInstance().getLoginManager().requestPasswordReset(userid, emailTemplate, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        // EmptyResponse carries no data, so 0 only signals success. The token the
                        // user needs next arrives by email and is passed to confirmResetPassword.
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 用户注册第1步发送注册请求
     * 服务器成功后发送确认邮件到用户邮箱
     * 之后用邮件中的token通过 confirmSignUp 确认注册
     */
    public static Observable getEmailCode(String userid, String password, String token, String templateID) {
        return SelfObservable.create(new SelfObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // A fresh user object carries only email and password. The first and last name are
                // both filled with the same email string, so the sign-up request holds non-null
                // name fields.
                AylaUser userB = new AylaUser();
                userB.setEmail(userid);
                userB.setPassword(password);
                userB.setFirstname(userid);
                userB.setLastname(userid);

                //If using a custom email template from a previous response to an
                //      email signup or a manually created template, that should be passed instead of a null value.
                AylaEmailTemplate emailTemplate = new AylaEmailTemplate();
                emailTemplate.setEmailSubject(null);
                emailTemplate.setEmailTemplateId(templateID);
                emailTemplate.setEmailBodyHtml(null);

                // The request object returned by signUp is handed to selfAddRequest2List. On
                // success the returned AylaUser is dropped and 0 is emitted, because the account
                // stays unconfirmed until confirmSignUp runs with the emailed token.
                selfAddRequest2List(MiteNia.sharedInstance().getLoginManager().signUp(userB, emailTemplate, new Response.Listener<AylaUser>() {
                    @Override
                    public void onResponse(AylaUser response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * 确认注册
     */
    public static Observable confirmSignUp(String confirmToken) {
        return SelfObservable.create(new SelfObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // This is the second step of sign-up. The token comes from the confirmation email
                // triggered by getEmailCode or resendSignUpConfirmationEmail, and success yields
                // only 0.
                selfAddRequest2List(MiteNia.sharedInstance().getLoginManager().confirmSignUp(confirmToken, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * 服务器重发邮件
     */
    public static Observable resendSignUpConfirmationEmail(String userid, String password, String template) {
        return SelfObservable.create(new SelfObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                AylaEmailTemplate emailTemplate = new AylaEmailTemplate();
                emailTemplate.setEmailSubject(null);
                emailTemplate.setEmailTemplateId(template);
                emailTemplate.setEmailBodyHtml(null);
                // The confirmation email is sent again to the given email address, using the same
                // template handling as getEmailCode. A new email means a new token for
                // confirmSignUp.
                selfAddRequest2List(MiteNia.sharedInstance().getLoginManager().resendConfirmationEmail(userid, emailTemplate, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * 用重设密码邮件中的token设置新密码
     */
    public static Observable confirmResetPassword(String confirmToken, String newPassword) {
        return SelfObservable.create(new SelfObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // resetPassword takes the new password first and the token second, which is the
                // reverse of this method's parameter order. Swapping them would send the token as
                // the password.
                selfAddRequest2List(MiteNia.sharedInstance().getLoginManager().resetPassword(newPassword, confirmToken, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * 修改密码
     */
    public static Observable<Object> modifyPassword(final String oldPassword, final String newPassword) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // This call goes through the session manager, unlike the reset flow, so it works
                // on the signed-in account. The server checks the old password before applying the
                // new one.
                LarkSessionManager.getAylaSessionManager().updatePassword(oldPassword, newPassword, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                });
            }
        });
    }

    public static Observable<Object> updateUserName(final String userName) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // Two requests are chained inside one emitter: the current profile is fetched,
                // edited, then sent back. A failure in either request ends the stream with that
                // error, and the update is never sent if the fetch fails.
                LarkSessionManager.getAylaSessionManager().fetchUserProfile(new Response.Listener<AylaUser>() {
                    @Override
                    public void onResponse(AylaUser mAylaUser) {
                        // A first name shorter than two characters is replaced with "--" before
                        // saving, so the profile update always carries a first name at least two
                        // characters long. A null first name is replaced the same way.
                        if (mAylaUser.getFirstname() == null || mAylaUser.getFirstname().length() < 2) {
                            mAylaUser.setFirstname("--");
                        }

                        // The display name is stored in the last-name field. Example: fetched
                        // first name "A", userName "Bob" gives first name "--" and last name "Bob"
                        // in the saved profile.
                        mAylaUser.setLastname(userName);

                        LarkSessionManager.getAylaSessionManager().updateUserProfile(mAylaUser, new Response.Listener<AylaUser>() {
                            @Override
                            public void onResponse(AylaUser response) {
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        });
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                });
            }
        });
    }

    /**
     * 登录并获取用户信息
     */
    public static Observable<?> signIn(AylaAuthProvider authProvider) {
        // One provider is wrapped so it can pass through the shared transformer. The result emits
        // a single AylaAuthorization once sign-in, profile fetch and caching have all succeeded.
        return Observable.just(authProvider)
                .compose(signinTransform());
    }

    /**
     * Three stages run in order: sign in, fetch and store the profile, then cache the
     * authorization. Each stage only starts after the previous one emits, and an error at any
     * stage skips the rest.
     */
    private static ObservableTransformer<AylaAuthProvider, AylaAuthorization> signinTransform() {
        return new ObservableTransformer<AylaAuthProvider, AylaAuthorization>() {
            @Override
            public ObservableSource<AylaAuthorization> apply(Observable<AylaAuthProvider> upstream) {
                return upstream.flatMap(new Function<AylaAuthProvider, ObservableSource<AylaAuthorization>>() {
                    @Override
                    public ObservableSource<AylaAuthorization> apply(final AylaAuthProvider authProvider) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AylaAuthorization>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaAuthorization> emitter) throws Exception {
                                // The session is opened under the name "LarkSession". The
                                // authorization from the callback is the value carried through to
                                // the end of the chain.
                                MiteNia.sharedInstance().getLoginManager().signIn(authProvider, "LarkSession", new Response.Listener<AylaAuthorization>() {
                                    @Override
                                    public void onResponse(AylaAuthorization aylaAuthorization) {
                                        emitter.onNext(aylaAuthorization);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        emitter.onError(error);
                                    }
                                });
                            }
                        });
                    }
                }).flatMap(new Function<AylaAuthorization, ObservableSource<AylaAuthorization>>() {
                    @Override
                    public ObservableSource<AylaAuthorization> apply(final AylaAuthorization aylaAuthorization) throws Exception {
                        // The profile fetch needs the session that signIn just created, so it is
                        // nested in this flatMap rather than run in parallel.
                        return Observable.create(new ObservableOnSubscribe<AylaUser>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaUser> emitter) throws Exception {
                                LarkSessionManager.getAylaSessionManager().fetchUserProfile(new Response.Listener<AylaUser>() {
                                    @Override
                                    public void onResponse(AylaUser response) {

                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        emitter.onError(error);
                                    }
                                });

                            }
                        }).flatMap(new Function<AylaUser, ObservableSource<AylaAuthorization>>() {
                            @Override
                            public ObservableSource<AylaAuthorization> apply(AylaUser aylaUser) throws Exception {
                                // mAylaUser is written only after a successful profile fetch. If
                                // the fetch fails, sign-in has already happened on the server but
                                // the stream errors and mAylaUser keeps its old value.
                                mAylaUser = aylaUser;
                                return Observable.just(aylaAuthorization);
                            }
                        });
                    }
                }).doOnNext(new Consumer<AylaAuthorization>() {
                    @Override
                    public void accept(AylaAuthorization aylaAuthorization) throws Exception {
                        // The authorization is cached only when sign-in and profile fetch both
                        // succeed, so a failed profile fetch leaves nothing cached for the next
                        // start.
                        CachedAuthProvider.cacheAuthorization(Utils.getApp(), aylaAuthorization);
                    }
                });
            }
        };
    }

    public static Observable<Object> signOut() {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Server errors from shutDown are turned into a normal 0 emission, so sign-out
                // always finishes successfully for the caller.
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().shutDown(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        // This emits 0 on purpose rather than an error, so the local cleanup in
                        // doOnNext below still runs when the server cannot be reached.
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }));
            }
        }).onErrorReturnItem(1)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {

                        // Local state is cleared after the emission is produced, whatever the
                        // server outcome: first the cached profile, then the cached authorization.
                        mAylaUser = null;

                        CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                    }
                });
    }

    public static Observable<Object> deleteAccount() {
        // zip subscribes to both share deletions and waits for one item from each. If either one
        // errors, zip errors and the account deletion in the flatMap below never starts, so shares
        // are always removed before the account is.
        return Observable.zip(deleteAllReceivedShares(), deleteAllOwnedShares(), new BiFunction<Object, Object, Object>() {
            @Override
            public Object apply(Object o, Object o2) throws Exception {
                // Both inputs are placeholders, so the combiner ignores them and passes 0 on to
                // trigger the account deletion.
                return 0;
            }
        }).flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object result) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // This runs only after both share deletions emitted. A server error here
                        // ends the stream, but the shares have already been removed by then.
                        selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteAccount(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }));
                    }
                });
            }
        });
    }

    public static Observable<Object> deleteAllReceivedShares() {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchReceivedShares(new Response.Listener<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        // With no shares, 0 is emitted at once. Observable.zip over an empty list
                        // completes without emitting anything, which would leave deleteAccount's
                        // outer zip waiting for an item that never comes.
                        if (response.length == 0) {
                            emitter.onNext(0);
                            emitter.onComplete();
                        } else {
                            // One removeShare Observable is built per share id. zip subscribes to
                            // all of them, so the deletions are issued together, and the first
                            // failure ends the emitter with that error.
                            List<Observable<?>> shareObservables = new ArrayList();
                            for (AylaShare aylaShare : response) {
                                shareObservables.add(removeShare(aylaShare.getId()));
                            }

                            // zip emits once, when every removeShare has emitted its single 0.
                            // Example: three shares give three deletions, and one combined 0 only
                            // after all three succeed.
                            Disposable disposable = Observable.zip(shareObservables, new Function<Object[], Object>() {
                                @Override
                                public Object apply(Object[] objects) throws Exception {
                                    return 0;
                                }
                            }).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object result) throws Exception {
                                    emitter.onNext(0);
                                    emitter.onComplete();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    emitter.onError(throwable);
                                }
                            });
                            // The inner subscription is not tied to the outer emitter, so its
                            // Disposable is handed to selfAddDisposable2List separately.
                            selfAddDisposable2List(disposable);
                        }

                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    public static Observable<Object> deleteAllOwnedShares() {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // This mirrors deleteAllReceivedShares but covers the shares this user owns, which
                // are fetched with fetchOwnedShares.
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new Response.Listener<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        // The empty case must emit directly for the same zip reason as in
                        // deleteAllReceivedShares.
                        if (response.length == 0) {
                            emitter.onNext(0);
                            emitter.onComplete();
                        } else {
                            List<Observable<?>> shareObservables = new ArrayList();
                            for (AylaShare aylaShare : response) {
                                shareObservables.add(removeShare(aylaShare.getId()));
                            }

                            // This completes only after every owned share is deleted. Any single
                            // failure fails the whole call and stops deleteAccount.
                            Disposable disposable = Observable.zip(shareObservables, new Function<Object[], Object>() {
                                @Override
                                public Object apply(Object[] objects) throws Exception {
                                    return 0;
                                }
                            }).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object result) throws Exception {
                                    emitter.onNext(0);
                                    emitter.onComplete();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    emitter.onError(throwable);
                                }
                            });
                            selfAddDisposable2List(disposable);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * Deletes one share by id and emits 0. Both bulk deletions build one of these per share.
     */
    public static Observable<Object> removeShare(final String shareId) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteShare(shareId, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    public static Observable<AylaDatum> fetchUserDatum(final String key) {
        //取值
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(ObservableEmitter<AylaDatum> emitter) throws Exception {

                // The fetched AylaDatum itself is emitted, unlike most methods here. A failed
                // fetch for the key reaches the subscriber as an error.
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchAylaDatum(key, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));

            }
        });
    }

    public static Observable<Object> deleteUserDatum(final String key) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The key's datum is removed on the server, and success yields only 0.
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteDatum(key, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * Creates or updates in two stages: first a lookup of the key, then a write chosen by what the
     * lookup returned. The lookup never errors downstream, so the write stage always runs.
     */
    public static Observable<AylaDatum> createOrUpdateUserDatum(final String key, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchAylaDatum(key, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        // Any fetch error, not only a missing key, is turned into 0, which marks
                        // the key as absent. If the fetch failed for another reason, a create is
                        // tried and that create's error is what the caller sees.
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }));
            }
        }).flatMap(new Function<Object, ObservableSource<AylaDatum>>() {
            @Override
            public ObservableSource<AylaDatum> apply(final Object object) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaDatum> emitter) throws Exception {
                        // The same pair of listeners serves both branches, so the caller gets the
                        // written AylaDatum whether it was updated or created.
                        Response.Listener<AylaDatum> responseListener = new Response.Listener<AylaDatum>() {
                            @Override
                            public void onResponse(AylaDatum response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        };

                        ErrorListener errorListener = new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        };

                        // The type of the first stage's item picks the branch. Example: key
                        // "theme" already stored means the fetch emits an AylaDatum and
                        // updateDatum runs; a failed fetch emits 0 and createDatum runs.
                        if (object instanceof AylaDatum) {
                            //update
                            selfAddRequest2List(LarkSessionManager.getAylaSessionManager().updateDatum(key, value, responseListener, errorListener));
                        } else {
                            //create
                            selfAddRequest2List(LarkSessionManager.getAylaSessionManager().createDatum(key, value, responseListener, errorListener));
                        }

                    }
                });
            }
        });
    }
}
