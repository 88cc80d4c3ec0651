/*
 * An IRetorno variant that carries a vote id as its only added field.
 */
package br.ms.jmods.leonetosoft.votesystem.objects;

public class VoteAutorized extends IRetorno {

    private int voteId;

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }
}
