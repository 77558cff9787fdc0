package com.yx.tcbj.center.customer;

import com.github.pagehelper.PageInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 客户中心: starts the customer-relation and sales-area services as one web service.
 */
@SpringBootApplication(scanBasePackages = {"com.brasanor", "com.yx"})
@MapperScan({"com.brasanor.yundt.cube.center.customer.dao.customer.mapper", "com.brasanor.yundt.cube.center.customer.dao.mapper"})
public class CustomerCenterApplication {

    // Beans live under both com.brasanor and com.yx, so both scan roots are needed; the mapper
    // packages are listed separately for MyBatis.
    public static void main(String[] args) {
        SpringApplication.run(CustomerCenterApplication.class, args);
    }

    /**
     * PageHelper's interceptor, handed to MyBatis by the MyBatis-Plus auto-configuration.
     */
    @Bean
    public PageInterceptor pageInterceptor() {
        return new PageInterceptor();
    }
}
