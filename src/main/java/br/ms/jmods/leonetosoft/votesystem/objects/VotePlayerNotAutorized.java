/*
 * An IRetorno variant whose only added field is the next-vote time, kept as text.
 */
package br.ms.jmods.leonetosoft.votesystem.objects;

public class VotePlayerNotAutorized extends IRetorno {

    private String nextVote;

    public String getNextVote() {
        return nextVote;
    }

    public void setNextVote(String nextVote) {
        this.nextVote = nextVote;
    }
}
