/*
 * Encrypts the bind password of each LdapConfiguration in an entity task's input with AES,
 * skipping entries whose stored bind password equals the incoming one. handle walks the input list
 * and asks isToHash for each entry, which loads the stored record by id through TaskOperations.
 * Entries without an id, without a stored record, or with a changed password get encrypted.
 * Failures are logged and reported on the task through OperationResultHandler instead of being
 * rethrown.
 */
package com.elderia.orson.service.usermanagement.handler;

import com.elderia.orson.common.data.entities.LdapConfiguration;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;

import org.selnotia.baseutils.security.AES;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * LDAP Configuration handler responsible for encrypting the bind password in LDAP configuration
 */
public class LdapPasswordHandler<T extends EntityTask<LdapConfiguration>> extends ProcessHandler<T> {

    /**
     * Used only by isToHash to read the stored configuration for an id.
     */
    private TaskOperations operations;

    public LdapPasswordHandler() {
        operations = new TaskOperations();
    }

    @Override
    public void handle(T object) throws Exception {
        try {

            List<LdapConfiguration> configs;
            // Unchecked cast of the task input; if it is not a List the ClassCastException is
            // caught below, logged and reported on the task.
            configs = (List<LdapConfiguration>) object.getInput().getInputObject();
            for (LdapConfiguration config : configs) {
                if (isToHash(config, object)) {
                    config.setBindPassword(AES.encrypt(config.getBindPassword(), "AES_KEY_PLACEHOLDER"));
                }
            }

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "LDAP password hashing pre-processing error.", ex);
            OperationResultHandler.handleException(object);
        }
    }

    private boolean isToHash(LdapConfiguration config, T object) {
        boolean retVal = true;
        if (FormatUtils.isValid(config.getId())) {
            try {
                LdapConfiguration existingConfig = operations.retrieveId(IdList.put(config.getId()), LdapConfiguration.class).get();
                if (FormatUtils.isValid(existingConfig)) {
                    // An equal value is the already encrypted stored password sent back, so
                    // encrypting it again would double-encrypt it.
                    retVal = !existingConfig.getBindPassword().equals(config.getBindPassword());
                } else {
                    retVal = true;
                }
            } catch (ProcessingException e) {
                InternalLogger.log(this.getClass(), "Ldap configuration retrieve error.", e);
                OperationResultHandler.handleException(object);
            }
        } else {
            retVal = true;
        }
        return retVal;
    }
}
