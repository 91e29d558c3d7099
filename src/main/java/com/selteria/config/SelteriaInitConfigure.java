/*
 * Spring calls postProcessBeanDefinitionRegistry before ordinary beans are created, and
 * BeanPostProcessor beans are set up before ordinary singletons, so SelteriaBeanProcessor is
 * registered before the SqlSessionFactory is initialised. setApplicationContext stores the context
 * in a static field that onApplicationEvent reads later. On the root context's refresh, each
 * MyBatis mapper interface is recovered by reflection through its Spring AOP proxy and its
 * MapperProxy. Each direct generic parent marked SelteriaProvider then has its provider class
 * instantiated and stored in SelteriaUtils under that class's canonical name.
 */
package com.selteria.config;

import com.selteria.annotation.SelteriaProvider;
import com.selteria.myframe.SelteriaException;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collection;

import org.apache.ibatis.binding.MapperProxy;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Registers SelteriaConfig and SelteriaBeanProcessor as eager singletons. After the context refreshes,
 * it creates the providers declared on the generic parents of each mapper interface.
 */
public class SelteriaInitConfigure implements BeanDefinitionRegistryPostProcessor, ApplicationListener<ContextRefreshedEvent>, ApplicationContextAware {
    /**
     * Static, though an instance method sets it, so the context set last is the one shared by all
     * readers.
     */
    public static ApplicationContext applicationContext;

    /**
     * Left empty; all registration is done in postProcessBeanDefinitionRegistry.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        GenericBeanDefinition configDefinition=new GenericBeanDefinition();
        configDefinition.setBeanClass(SelteriaConfig.class);
        configDefinition.setScope(ConfigurableBeanFactory.SCOPE_SINGLETON);
        configDefinition.setLazyInit(false);
        configDefinition.setAutowireCandidate(true);
        // The bean names are fixed, so the application must not define other beans named
        // selteriaConfig or selteriaBeanProcessor.
        registry.registerBeanDefinition("selteriaConfig",configDefinition);
        GenericBeanDefinition processorDefinition=new GenericBeanDefinition();
        processorDefinition.setBeanClass(SelteriaBeanProcessor.class);
        processorDefinition.setScope(ConfigurableBeanFactory.SCOPE_SINGLETON);
        processorDefinition.setLazyInit(false);
        processorDefinition.setAutowireCandidate(true);
        registry.registerBeanDefinition("selteriaBeanProcessor",processorDefinition);
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Only the root context goes on; a child context also publishes ContextRefreshedEvent and
        // would otherwise repeat the provider setup.
        if(event.getApplicationContext().getParent() == null){
            try{
                // Reads the factory through the static context, not through the event's context.
                SqlSessionFactory factory=applicationContext.getBean(SqlSessionFactory.class);
                // getMappers returns the interfaces registered with MyBatis, not the Spring beans,
                // so each bean is looked up by its interface below.
                Collection<Class<?>> daoList = factory.getConfiguration().getMapperRegistry().getMappers();
                // unwrap each mapper bean to its interface and register the providers of its generic parents
                for(Class dao:daoList) {
                    // Each mapper bean must be a JDK proxy whose handler has an "advised" field
                    // wrapping a MyBatis MapperProxy target. A mapper with no bean, or with a bean
                    // that Spring AOP does not proxy, never reaches SelteriaInterceptor and is
                    // skipped; any other failure stops the startup.
                    Object daoObj = applicationContext.getBeanProvider(dao).getIfAvailable();
                    if(!AopUtils.isJdkDynamicProxy(daoObj)){
                        continue;
                    }
                    // For a JDK AOP proxy the invocation handler keeps its configuration in the
                    // private field "advised", and that configuration is cast to ProxyFactory.
                    Object jdkProxy = Proxy.getInvocationHandler(daoObj);
                    Field advised = jdkProxy.getClass().getDeclaredField("advised");
                    advised.setAccessible(true);
                    ProxyFactory advisor = (ProxyFactory) advised.get(jdkProxy);
                    TargetSource source = advisor.getTargetSource();
                    // The AOP target is itself a JDK proxy whose handler is the MyBatis
                    // MapperProxy, and that handler's private mapperInterface field holds the
                    // interface.
                    MapperProxy mp=(MapperProxy)Proxy.getInvocationHandler(source.getTarget());
                    Field mifField=MapperProxy.class.getDeclaredField("mapperInterface");
                    mifField.setAccessible(true);
                    Class mif=(Class)mifField.get(mp);
                    // Only the mapper's direct parents are examined, and only parameterized ones.
                    // For example, UserDao extends BaseDao<User>, with BaseDao marked
                    // SelteriaProvider(BaseProvider.class), stores a new BaseProvider under
                    // BaseProvider's canonical name.
                    Type[] types=mif.getGenericInterfaces();
                    for(Type type:types){
                        if(type instanceof ParameterizedType){
                            ParameterizedType realType = (ParameterizedType)type;
                            Class rawType=(Class) realType.getRawType();
                            if(rawType.isAnnotationPresent(SelteriaProvider.class)){
                                SelteriaProvider provider=(SelteriaProvider)rawType.getAnnotation(SelteriaProvider.class);
                                // Each mapper that extends the same annotated parent creates
                                // another instance under the same key.
                                SelteriaUtils.addProvider(provider.value().getCanonicalName(),provider.value().newInstance());
                            }
                        }
                    }
                }
            }catch (Exception e){
                throw new SelteriaException(e);
            }
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // The context arrives through Spring's ApplicationContextAware callback.
        this.applicationContext=context;
    }
}
