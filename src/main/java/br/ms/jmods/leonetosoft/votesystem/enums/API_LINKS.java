/*
 * Builds each vote API endpoint's full HTTP URL once, when the enum loads, so VoteSystem's server
 * address must be set before first use.
 */
package br.ms.jmods.leonetosoft.votesystem.enums;

import br.ms.jmods.leonetosoft.votesystem.VoteSystem;

public enum API_LINKS {
    AUTH_VOTE("api/authvote"),
    VALID_VOTE("api/validvote"),
    CONFIG_VOTE_SYSTEM("api/configvotesystem"),
    GET_TOTAL_VOTES_COUNT("api/getvotecount");

    private final String link;

    API_LINKS(String link){
        this.link = "http://" + VoteSystem.getInstance().getServerApi() + "/votesystem/" + link;
    }

    public String getUrl(){
        return link;
    }
}
