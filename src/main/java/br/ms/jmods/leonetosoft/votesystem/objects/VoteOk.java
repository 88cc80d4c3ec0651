/*
 * Result of a confirmed vote: the next vote time as text and the vote total, beside the inherited
 * status and message.
 */
package br.ms.jmods.leonetosoft.votesystem.objects;

public class VoteOk extends IRetorno {

    private String nextVote;
    private int totalVotes;

    public String getNextVote() {
        return nextVote;
    }

    public void setNextVote(String nextVote) {
        this.nextVote = nextVote;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }
}
