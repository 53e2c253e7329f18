/*
 * Registers Spring's RequestContextListener with the servlet container through the WebListener
 * annotation, unchanged.
 */
package com.jalnerix.web.listener;

import javax.servlet.annotation.WebListener;

import org.springframework.web.context.request.RequestContextListener;

@WebListener
public class Listener00RequestContextListener extends RequestContextListener{

}
