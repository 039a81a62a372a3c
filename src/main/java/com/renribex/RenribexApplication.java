/*
 * Boots the Spring application from this package, so components in com.renribex and its
 * subpackages are picked up.
 */
package com.renribex;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RenribexApplication {
    public static void main(String[] args) throws IOException {
        SpringApplication.run(RenribexApplication.class, args);

    }

}
