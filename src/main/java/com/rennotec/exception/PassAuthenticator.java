/*
 * Gives JavaMail a fixed username and password, set in getPasswordAuthentication, whenever a mail
 * session asks for authentication.
 */
package com.rennotec.exception;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮箱前面验证
 * 在向对方发送邮件时，因为邮件服务器需要进行用户身份验证，所以需要对用户身份进行验证
 */
public class PassAuthenticator extends Authenticator{
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		String username="sender@mail.example";
		String pwd="PASSWORD_PLACEHOLDER";
		return new PasswordAuthentication(username, pwd);
	}
}
