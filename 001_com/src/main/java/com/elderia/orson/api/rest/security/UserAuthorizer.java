/*
 * Final pac4j authorization step. A request passes when any of its profiles passes, and a passing
 * profile is saved through the profile manager if it is not already stored.
 */
package com.elderia.orson.api.rest.security;

import java.util.List;

import org.pac4j.core.authorization.authorizer.ProfileAuthorizer;
import org.pac4j.core.context.WebContext;
import org.pac4j.core.profile.CommonProfile;
import org.pac4j.core.profile.ProfileManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This class is the final step for a user authorization.</p>
 */
public class UserAuthorizer extends ProfileAuthorizer<CommonProfile> {

    private static final Logger log = LoggerFactory.getLogger(UserAuthorizer.class);

    @Override
    public boolean isAuthorized(WebContext context, List<CommonProfile> profiles) {
        return isAnyAuthorized(context, profiles);
    }
    @Override
    public boolean isProfileAuthorized(WebContext context, CommonProfile profile) {
        // A null profile fails; every other profile is accepted.
        if (profile == null ) {
            return false;
        }else {
            boolean isProfileAuthorized = true; //TODO check if profile is authorized to login
            if(isProfileAuthorized) {
                // The contains check avoids saving the same profile twice; save with true keeps it
                // in the session, and the last false replaces the stored profiles rather than
                // adding to them.
                final ProfileManager<CommonProfile> manager = new ProfileManager<>(context);
                if(!manager.getAll(true).contains(profile)) {
                    manager.save(true, profile, false);
                    log.info("Authorized Profile:" +profile);
                }
            }
            return isProfileAuthorized;
        }
    }

}
