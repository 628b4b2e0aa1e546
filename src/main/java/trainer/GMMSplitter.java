package trainer;

import acousticModels.GMMDiag;

/**
 * Cette classe double le nombre de gaussiennes d'une gmm : chaque gaussienne est
 * éclatée en deux gaussiennes de moyennes décalées de part et d'autre.
 */
public class GMMSplitter {
    public static GMMDiag split(GMMDiag g) {
        GMMDiag gg = new GMMDiag(g.getNgauss()*2,g.getNcoefs());

        float f;

        for (int i=0;i<g.getNgauss();i++)
        {
            gg.setWeight(i, g.getWeight(i)/2);
            gg.setWeight(i+g.getNgauss(), g.getWeight(i)/2);
            
            for (int j=0;j<g.getNcoefs();j++)
            {
                // Means are moved 0.2 standard deviations each way; for example, mean 1 and
                // variance 4 give 1.4 and 0.6. Variances are copied and weights halved, so the
                // total weight is unchanged.
                f = 0.2f * (float)Math.sqrt(g.getVar(i,j));

                gg.setMean(i,j,g.getMean(i,j)+f);
                gg.setMean(i+g.getNgauss(),j,g.getMean(i,j)-f);
                gg.setVar(i,j,g.getVar(i,j));
                gg.setVar(i+g.getNgauss(),j,g.getVar(i,j));
            }
        }

		gg.precomputeDistance();
		gg.nT = g.nT;
		return gg;
    }
}
