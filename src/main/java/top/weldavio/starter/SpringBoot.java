/*
 * Starts the Spring application with the Matrix server, Matrix websocket and async support
 * switched on, then writes three warn-level log lines.
 */
package top.weldavio.starter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

import top.weldavio.boot.EnableMatrixServer;
import top.weldavio.boot.EnableMatrixWebsocket;
import top.weldavio.core.base.utils.CipherUtil;

@EnableMatrixServer
@EnableMatrixWebsocket
@EnableAsync
@SpringBootApplication
@ComponentScan(basePackages = {
		"top.weldavio.core", 
		"top.weldavio.boot",
		"top.weldavio.starter"
	})
public class SpringBoot {
	
	private static final Logger log = LoggerFactory.getLogger(SpringBoot.class);

	public static void main(String[] args) {
		SpringApplication.run(SpringBoot.class, args);
		
		// Runs after SpringApplication.run returns; each line pairs a fixed identifier with its
		// CipherUtil.defaultEncrypt output.
		log.warn("[uid]:13800000001-应-[{}]-", CipherUtil.defaultEncrypt("13800000001"));
		log.warn("[uid]:13800000002-应-[{}]-", CipherUtil.defaultEncrypt("13800000002"));
		log.warn("[uid]:q1000000003-应-[{}]-", CipherUtil.defaultEncrypt("q1000000003"));
	}
	
}
