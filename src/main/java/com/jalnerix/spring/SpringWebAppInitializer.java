package com.jalnerix.spring;

import com.jalnerix.web.filter.Filter00TimeConsuming;
import com.jalnerix.web.filter.Filter02ThreadLocalContext;
import com.jalnerix.web.filter.Filter03Exception;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * springmvc的配置文件无需手动配置，此文件会自动配置
 */
public class SpringWebAppInitializer implements WebApplicationInitializer {

    /**
     * web启动的同时添加spring servlet。<br>
     * WebApplicationInitializer, Servlet3.0提供的接口，<br>
     * 实现了该接口的类可以在web应用启动时，动态的注册servlet和filter<br>
     * 此方法直接实现了springmvc的配置方法，不用再在web.xml中手动对应。<br>
     *
     * @param container 自动注入
     * @see org.springframework.web.WebApplicationInitializer#onStartup(javax.servlet.ServletContext)
     */
    @Override
    public void onStartup(ServletContext container) {
        // Create the Spring application context for the dispatcher servlet
        XmlWebApplicationContext appContext = new XmlWebApplicationContext();
        // The servlet's own context is built from spring-servlet.xml on the classpath.
        appContext.setConfigLocation("classpath:spring-servlet.xml");
        // Register and map the dispatcher servlet
        ServletRegistration.Dynamic reg = container.addServlet("spring", new DispatcherServlet(appContext));
        // Creates the servlet at deployment instead of on the first request, so configuration
        // errors show up at startup.
        reg.setLoadOnStartup(1);
        // Only URLs ending in .do or .controller reach Spring MVC; all others are left to the
        // container.
        reg.addMapping("*.do");
        reg.addMapping("*.controller");
        // Filters run in this order on the dispatcher servlet's requests.
        container.addFilter("filter00", new Filter00TimeConsuming()).addMappingForServletNames(null, true, "spring");
        container.addFilter("filter02", new Filter02ThreadLocalContext()).addMappingForServletNames(null, true, "spring");
        container.addFilter("filter03", new Filter03Exception()).addMappingForServletNames(null, true, "spring");
    }
}
