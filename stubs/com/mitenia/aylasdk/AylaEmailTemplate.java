// Stand-in for the device-cloud SDK's choice of mail template for sign-up and password mails.
package com.mitenia.aylasdk;

public class AylaEmailTemplate {
    private String emailTemplateId;
    private String emailSubject;
    private String emailBodyHtml;

    public void setEmailTemplateId(String emailTemplateId) {
        this.emailTemplateId = emailTemplateId;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setEmailBodyHtml(String emailBodyHtml) {
        this.emailBodyHtml = emailBodyHtml;
    }
}
