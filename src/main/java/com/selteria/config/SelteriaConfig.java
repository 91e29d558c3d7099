package com.selteria.config;

import com.selteria.dialect.Dialect;
import com.selteria.dialect.DialectHelper;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class SelteriaConfig {

    private Logger logger= LoggerFactory.getLogger(SelteriaConfig.class);

    @Resource
    private Environment env;

    /**
     * This reads selteria.mapper.dialect and uses mysql when it is blank. The name is matched against
     * Dialect names ignoring case, and an unknown name is logged as an error before falling back
     * to MYSQL.
     */
    @PostConstruct
    public void config() throws Exception{
        String dialect=env.getProperty("selteria.mapper.dialect");
        dialect=StringUtils.isBlank(dialect)?"mysql":dialect;
        Dialect[] dialectList= Dialect.values();
        boolean isSupport=false;
        for(Dialect dt:dialectList){
            if(dt.name().equalsIgnoreCase(dialect)){
                isSupport=true;
                break;
            }
        }
        if(isSupport){
            DialectHelper.setDialect(Dialect.valueOf(dialect.toUpperCase()));
            logger.info("当前支持语言为:"+DialectHelper.getDialect());
        }else {
            logger.error("当前不支持语言:"+dialect);
            DialectHelper.setDialect(Dialect.MYSQL);
            logger.info("当前支持语言为:"+DialectHelper.getDialect());
        }
    }
}
