/*
 * Plays the game server's part: sets VoteSystem up, runs the call that args[2] names and prints
 * what came back.
 *   <server> <key> authvote <obj_id> <player_name> <player_ip> <TOP>
 *   <server> <key> validvote <obj_id> <player_ip> <TOP>
 *   <server> <key> count
 *   <server> <key> config <8 links>
 */

import br.ms.jmods.leonetosoft.votesystem.VoteSystem;
import br.ms.jmods.leonetosoft.votesystem.enums.TOP;
import br.ms.jmods.leonetosoft.votesystem.objects.IRetorno;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteIpNotAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteOk;
import br.ms.jmods.leonetosoft.votesystem.objects.VotePlayerNotAutorized;

public class VoteExample {

    /**
     * Arguments go by position: args[0] and args[1] configure the shared VoteSystem before args[2]
     * picks the call, and a missing argument throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        VoteSystem vs = VoteSystem.getInstance();
        vs.setServerApi(args[0]);
        vs.setKey(args[1]);
        vs.setIsdbug(true);
        // A command that matches no case calls nothing, but the cache total below is still
        // printed.
        switch (args[2]) {
            case "authvote":
                // The last argument must equal a TOP constant exactly, such as L2JBRASIL, because
                // valueOf is case-sensitive and throws IllegalArgumentException otherwise; a
                // non-numeric obj_id throws NumberFormatException.
                print(vs.autorizeVote(Integer.parseInt(args[3]), args[4], args[5], TOP.valueOf(args[6])));
                break;
            case "validvote":
                print(vs.validVote(Integer.parseInt(args[3]), args[4], TOP.valueOf(args[5])));
                break;
            case "count":
                System.out.println("votes: " + vs.getVotesCount());
                break;
            case "config":
                // The eight links are args[3] to args[10], passed in the order configureApi takes
                // them, so this command needs eleven arguments.
                System.out.println("configured: " + vs.configureApi(args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10]));
                break;
        }
        System.out.println("total votes cache: " + vs.getTotalvotesCache());
    }

    private static void print(IRetorno ret) {
        if (ret == null) {
            System.out.println("result: null");
            return;
        }
        // Stays empty for result types that are not checked below, such as VoteFail, so only
        // class, status and message are printed. For example, a confirmed vote prints "result:
        // VoteOk status=111 msg=... nextVote=... totalVotes=5".
        String own = "";
        if (ret instanceof VoteAutorized) {
            own = "voteId=" + ((VoteAutorized) ret).getVoteId();
        } else if (ret instanceof VoteIpNotAutorized) {
            own = "autorizeDate=" + ((VoteIpNotAutorized) ret).getAutorizeDate();
        } else if (ret instanceof VotePlayerNotAutorized) {
            own = "nextVote=" + ((VotePlayerNotAutorized) ret).getNextVote();
        } else if (ret instanceof VoteOk) {
            own = "nextVote=" + ((VoteOk) ret).getNextVote() + " totalVotes=" + ((VoteOk) ret).getTotalVotes();
        }
        System.out.println("result: " + ret.getClass().getSimpleName() + " status=" + ret.getStatus() + " msg=" + ret.getMsg() + " " + own);
    }
}
